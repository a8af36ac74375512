/*
 * Connects UserListActivity's views and add button when ButterKnife.bind runs. The constructor
 * looks up the RecyclerView and content_layout by id and assigns them to the activity's fields. It
 * sends clicks on add_imageView to onViewClicked through a debouncing listener. unbind clears
 * these references and the listener, so the activity must not use the bound views afterwards.
 */
package com.belvalia.mengye.activity.setting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  /**
   * Holds add_imageView so that unbind can remove its click listener.
   */
  private View view7f08005a;

  @UiThread
  public UserListActivity_ViewBinding(UserListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserListActivity_ViewBinding(final UserListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_imageView, "method 'onViewClicked'");
    view7f08005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw IllegalStateException.
    this.target = null;

    target.recyclerView = null;
    target.content_layout = null;

    view7f08005a.setOnClickListener(null);
    view7f08005a = null;
  }
}
