/*
 * Binds the screen's views to EquipmentSearchActivity's fields and routes clicks on the loading
 * overlay and search button to its onViewClicked handler. unbind clears those fields and listeners
 * again and may run only once.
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

public class EquipmentSearchActivity_ViewBinding implements Unbinder {
  private EquipmentSearchActivity target;

  private View loadLayoutView;
  private View searchTextView;

  /**
   * Uses the window's decor view as the root in which all the ids are looked up.
   */
  public EquipmentSearchActivity_ViewBinding(EquipmentSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with the quoted field name if the id is missing or the view has the wrong
   * type.
   */
  public EquipmentSearchActivity_ViewBinding(final EquipmentSearchActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", RelativeLayout.class);
    target.prompt_textView = Utils.findRequiredViewAsType(source, R.id.prompt_textView, "field 'prompt_textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.load_layout, "field 'load_layout' and method 'onViewClicked'");
    target.load_layout = Utils.castView(view, R.id.load_layout, "field 'load_layout'", RelativeLayout.class);
    loadLayoutView = view;
    // The debouncing listener drops clicks that follow another too quickly, so rapid taps don't
    // start two scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.content_textView = Utils.findRequiredViewAsType(source, R.id.content_textView, "field 'content_textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_textView, "method 'onViewClicked'");
    searchTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    EquipmentSearchActivity target = this.target;
    // A second call throws instead of clearing twice, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.search_layout = null;
    target.prompt_textView = null;
    target.load_layout = null;
    target.content_textView = null;

    // Detaching listeners stops the views from calling back into the activity after unbinding.
    loadLayoutView.setOnClickListener(null);
    loadLayoutView = null;
    searchTextView.setOnClickListener(null);
    searchTextView = null;
  }
}
