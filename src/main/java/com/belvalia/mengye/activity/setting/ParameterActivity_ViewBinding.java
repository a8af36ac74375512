/*
 * Connects a ParameterActivity to its layout. Nine views are looked up and stored in the
 * activity's fields, and five more views get click listeners that all forward to the activity's
 * onViewClicked method, which must tell them apart by view id. The constructor does all of the
 * wiring at once, and unbind undoes it in the same order, so the two must list the same views.
 * unbind may run only once for each binding.
 */
package com.belvalia.mengye.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class ParameterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being wired. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private ParameterActivity target;

  /**
   * Each view field below keeps a reference to one clickable view, so that unbind can later remove
   * its listener.
   */
  private View view7f0900ae;

  private View view7f090193;

  private View view7f090189;

  private View view7f09008a;

  private View view7f090211;

  /**
   * Uses the window's decor view as the root for every lookup, so each id must exist in the
   * activity's content and setContentView has to run before this constructor.
   */
  public ParameterActivity_ViewBinding(ParameterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ParameterActivity_ViewBinding(final ParameterActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws instead of returning null when the id is absent or
    // the view has a different class. The quoted text names the field in that error message.
    target.lock_choose = Utils.findRequiredViewAsType(source, R.id.lock_choose, "field 'lock_choose'", Switch.class);
    target.boot_choose = Utils.findRequiredViewAsType(source, R.id.boot_choose, "field 'boot_choose'", Switch.class);
    target.deviceName_editText = Utils.findRequiredViewAsType(source, R.id.deviceName_editText, "field 'deviceName_editText'", EditText.class);
    target.note_editText = Utils.findRequiredViewAsType(source, R.id.note_editText, "field 'note_editText'", EditText.class);
    target.tag_textView = Utils.findRequiredViewAsType(source, R.id.tag_textView, "field 'tag_textView'", TextView.class);
    target.firmVer_textView = Utils.findRequiredViewAsType(source, R.id.firmVer_textView, "field 'firmVer_textView'", TextView.class);
    target.hardVer_textView = Utils.findRequiredViewAsType(source, R.id.hardVer_textView, "field 'hardVer_textView'", TextView.class);
    target.ruan_imageView = Utils.findRequiredViewAsType(source, R.id.ruan_imageView, "field 'ruan_imageView'", ImageView.class);
    target.qiang_imageView = Utils.findRequiredViewAsType(source, R.id.qiang_imageView, "field 'qiang_imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.submit_textView, "method 'onViewClicked'");
    view7f0900ae = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unBind_textView, "method 'onViewClicked'");
    view7f090193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_textView, "method 'onViewClicked'");
    view7f090189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ruan_layout, "method 'onViewClicked'");
    view7f09008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qiang_layout, "method 'onViewClicked'");
    view7f090211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ParameterActivity target = this.target;
    // Clearing target first makes any later call fail here, before it touches views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lock_choose = null;
    target.boot_choose = null;
    target.deviceName_editText = null;
    target.note_editText = null;
    target.tag_textView = null;
    target.firmVer_textView = null;
    target.hardVer_textView = null;
    target.ruan_imageView = null;
    target.qiang_imageView = null;

    // Removing each listener drops the anonymous class's reference to the final target, so the
    // view no longer keeps the activity reachable.
    view7f0900ae.setOnClickListener(null);
    view7f0900ae = null;
    view7f090193.setOnClickListener(null);
    view7f090193 = null;
    view7f090189.setOnClickListener(null);
    view7f090189 = null;
    view7f09008a.setOnClickListener(null);
    view7f09008a = null;
    view7f090211.setOnClickListener(null);
    view7f090211 = null;
  }
}
