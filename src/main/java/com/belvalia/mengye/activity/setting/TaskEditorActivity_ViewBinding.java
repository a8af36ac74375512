/*
 * Connects TaskEditorActivity's views and click handlers when ButterKnife.bind runs. The
 * constructor looks up the grid and the select-all icon by id and stores them in the activity's
 * fields. It sends clicks on choose_layout and cancle_textView to onViewClicked through debouncing
 * listeners. unbind clears those fields and listeners, and it may run only once.
 */
package com.belvalia.mengye.activity.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class TaskEditorActivity_ViewBinding implements Unbinder {
  private TaskEditorActivity target;

  /**
   * Holds the choose_layout view so that unbind can remove its click listener.
   */
  private View view7f080098;

  private View view7f080088;

  @UiThread
  public TaskEditorActivity_ViewBinding(TaskEditorActivity target) {
    // Searches the window's decor view, so every bound id must exist in activity_task_editor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskEditorActivity_ViewBinding(final TaskEditorActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.allChoose_imageView = Utils.findRequiredViewAsType(source, R.id.allChoose_imageView, "field 'allChoose_imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.choose_layout, "method 'onViewClicked'");
    view7f080098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancle_textView, "method 'onViewClicked'");
    view7f080088 = view;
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
    TaskEditorActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.allChoose_imageView = null;

    view7f080098.setOnClickListener(null);
    view7f080098 = null;
    view7f080088.setOnClickListener(null);
    view7f080088 = null;
  }
}
