/*
 * Connects EquipmentSearchSmartActivity to its layout. The constructor looks up each required view
 * by id, checks its type and stores it in the activity's fields, and wires search_textView's click
 * to onViewClicked through a debouncing listener. unbind reverses this by nulling the fields and
 * detaching the listener, and it can run only once.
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

public class EquipmentSearchSmartActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already gone.
   */
  private EquipmentSearchSmartActivity target;

  /**
   * Holds the clickable search view so unbind can remove its listener.
   */
  private View view7f0801d0;

  public EquipmentSearchSmartActivity_ViewBinding(EquipmentSearchSmartActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public EquipmentSearchSmartActivity_ViewBinding(final EquipmentSearchSmartActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", RelativeLayout.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", RelativeLayout.class);
    target.prompt_textView = Utils.findRequiredViewAsType(source, R.id.prompt_textView, "field 'prompt_textView'", TextView.class);
    // This one view is both stored in search_textView and given the click listener.
    view = Utils.findRequiredView(source, R.id.search_textView, "field 'search_textView' and method 'onViewClicked'");
    target.search_textView = Utils.castView(view, R.id.search_textView, "field 'search_textView'", TextView.class);
    view7f0801d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EquipmentSearchSmartActivity target = this.target;
    // A second unbind throws instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.search_layout = null;
    target.empty_layout = null;
    target.prompt_textView = null;
    target.search_textView = null;
    target.load_layout = null;

    view7f0801d0.setOnClickListener(null);
    view7f0801d0 = null;
  }
}
