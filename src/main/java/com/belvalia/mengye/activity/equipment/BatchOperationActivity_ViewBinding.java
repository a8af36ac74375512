/*
 * Wires BatchOperationActivity to its layout. Each required view is found by id, cast to its
 * field's type and stored on the activity, and the four clickable views get debouncing listeners
 * that forward to onViewClicked, which tells them apart by view id. Each clickable view is also
 * kept in a field so unbind can detach its listener. unbind nulls the activity's fields, removes
 * the listeners and may run only once.
 */
package com.belvalia.mengye.activity.equipment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class BatchOperationActivity_ViewBinding implements Unbinder {
  private BatchOperationActivity target;

  private View view2131230821;

  private View view2131230809;

  private View view2131230835;

  private View view2131230872;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public BatchOperationActivity_ViewBinding(BatchOperationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BatchOperationActivity_ViewBinding(final BatchOperationActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content_recyclerView = Utils.findRequiredViewAsType(source, R.id.content_recyclerView, "field 'content_recyclerView'", RecyclerView.class);
    // all_textView is both a bound field and a click source, so it is found once, cast and also
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.all_textView, "field 'all_textView' and method 'onViewClicked'");
    target.all_textView = Utils.castView(view, R.id.all_textView, "field 'all_textView'", TextView.class);
    view2131230821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.choose_imageView = Utils.findRequiredViewAsType(source, R.id.choose_imageView, "field 'choose_imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_group_textView, "method 'onViewClicked'");
    view2131230809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_textView, "method 'onViewClicked'");
    view2131230835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_layout, "method 'onViewClicked'");
    view2131230872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BatchOperationActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.content_recyclerView = null;
    target.all_textView = null;
    target.choose_imageView = null;

    // The listeners are removed as well as the fields nulled, so the views no longer reach the
    // activity.
    view2131230821.setOnClickListener(null);
    view2131230821 = null;
    view2131230809.setOnClickListener(null);
    view2131230809 = null;
    view2131230835.setOnClickListener(null);
    view2131230835 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
  }
}
