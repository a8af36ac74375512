/*
 * Connects EquipmentSearchXlandActivity to its layout. The constructor finds each required view by
 * id, checks its type and stores it in the activity. search_textView is not stored, because the
 * activity has no such field; it only receives a debouncing click listener that calls
 * onViewClicked. unbind nulls the fields and removes that listener, and it throws if called twice.
 */
package com.belvalia.mengye.activity.equipment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class EquipmentSearchXlandActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private EquipmentSearchXlandActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View view7f0801d0;

  public EquipmentSearchXlandActivity_ViewBinding(EquipmentSearchXlandActivity target) {
    // Looks up every view from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EquipmentSearchXlandActivity_ViewBinding(final EquipmentSearchXlandActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", RelativeLayout.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", RelativeLayout.class);
    target.prompt_textView = Utils.findRequiredViewAsType(source, R.id.prompt_textView, "field 'prompt_textView'", TextView.class);
    target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", RelativeLayout.class);
    // The lookup fails if search_textView is missing from the layout, even though no field keeps
    // it.
    view = Utils.findRequiredView(source, R.id.search_textView, "method 'onViewClicked'");
    view7f0801d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EquipmentSearchXlandActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.search_layout = null;
    target.empty_layout = null;
    target.prompt_textView = null;
    target.load_layout = null;

    view7f0801d0.setOnClickListener(null);
    view7f0801d0 = null;
  }
}
