/*
 * Wires ShareListActivity to its layout. The recycler view and the select-all icon go into the
 * activity's fields. The select-all row and the cancel button forward clicks to onViewClicked, and
 * unbind clears all of this and throws if called a second time.
 */
package com.belvalia.mengye.activity.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class ShareListActivity_ViewBinding implements Unbinder {
  private ShareListActivity target;

  private View view7f0900b0;

  private View view7f0900ac;

  /**
   * Uses the decor view as the search root, so the content view must already be set.
   */
  public ShareListActivity_ViewBinding(ShareListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareListActivity_ViewBinding(final ShareListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if either id is missing or belongs to a view of another class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.allChoose_imageView = Utils.findRequiredViewAsType(source, R.id.allChoose_imageView, "field 'allChoose_imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.choose_layout, "method 'onViewClicked'");
    view7f0900b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both click targets share one handler, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.cancle_textView, "method 'onViewClicked'");
    view7f0900ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.allChoose_imageView = null;

    // Removing the listeners releases the activity held by each anonymous listener.
    view7f0900b0.setOnClickListener(null);
    view7f0900b0 = null;
    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
  }
}
