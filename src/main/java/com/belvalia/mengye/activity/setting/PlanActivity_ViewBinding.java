/*
 * Wires PlanActivity to its layout. Seven views are looked up into the activity's fields, and
 * three tappable views get listeners that forward to onViewClicked, which switches on the view id.
 * unbind reverses each of these steps once, so adding a binding means changing both the
 * constructor and unbind.
 */
package com.belvalia.mengye.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class PlanActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding has already been released.
   */
  private PlanActivity target;

  private View view7f0900fd;

  private View view7f09022f;

  private View view7f090104;

  /**
   * Searches from the decor view, so setContentView must have run before this.
   */
  public PlanActivity_ViewBinding(PlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanActivity_ViewBinding(final PlanActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different class, so the layout
    // must contain all seven views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.name_editText = Utils.findRequiredViewAsType(source, R.id.name_editText, "field 'name_editText'", EditText.class);
    target.time_editText = Utils.findRequiredViewAsType(source, R.id.time_editText, "field 'time_editText'", EditText.class);
    target.time_textView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'time_textView'", TextView.class);
    target.operation_textView = Utils.findRequiredViewAsType(source, R.id.operation_textView, "field 'operation_textView'", TextView.class);
    target.enable_switch = Utils.findRequiredViewAsType(source, R.id.enable_switch, "field 'enable_switch'", Switch.class);
    target.single_switch = Utils.findRequiredViewAsType(source, R.id.single_switch, "field 'single_switch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.layout11, "method 'onViewClicked'");
    view7f0900fd = view;
    // The debounced listener drops taps that come in quick succession, which helps keep a double
    // tap on sure_textView from starting two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_textView, "method 'onViewClicked'");
    view7f09022f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.operation_layout, "method 'onViewClicked'");
    view7f090104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlanActivity target = this.target;
    // A second unbind call fails here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.name_editText = null;
    target.time_editText = null;
    target.time_textView = null;
    target.operation_textView = null;
    target.enable_switch = null;
    target.single_switch = null;

    // Detaching the listeners releases the activity that each anonymous listener references.
    view7f0900fd.setOnClickListener(null);
    view7f0900fd = null;
    view7f09022f.setOnClickListener(null);
    view7f09022f = null;
    view7f090104.setOnClickListener(null);
    view7f090104 = null;
  }
}
