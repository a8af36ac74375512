/*
 * Wires BatchOperationChildActivity to its layout. The list and the select-all icon are found by
 * id and stored on the activity. The operation button and the select-all row get debouncing
 * listeners that forward to onViewClicked. Both clickable views are kept so unbind can detach
 * their listeners; unbind also nulls the activity's fields and throws if called a second time.
 */
package com.belvalia.mengye.activity.equipment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class BatchOperationChildActivity_ViewBinding implements Unbinder {
  private BatchOperationChildActivity target;

  private View view2131231105;

  private View view2131230872;

  /**
   * The decor view is the search root, so setContentView must come first.
   */
  public BatchOperationChildActivity_ViewBinding(BatchOperationChildActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BatchOperationChildActivity_ViewBinding(final BatchOperationChildActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.choose_imageView = Utils.findRequiredViewAsType(source, R.id.choose_imageView, "field 'choose_imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.operation_textView, "method 'onViewClicked'");
    view2131231105 = view;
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
    BatchOperationChildActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.choose_imageView = null;

    view2131231105.setOnClickListener(null);
    view2131231105 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
  }
}
