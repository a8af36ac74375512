/*
 * Connects GroupListEditeActivity to its layout. It finds the required recyclerView and stores it
 * in the activity's field, then forwards debounced clicks on add_layout to onViewClicked. unbind
 * clears the field, the listener and the saved view once; any later call throws
 * IllegalStateException.
 */
package com.belvalia.mengye.activity.equipment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class GroupListEditeActivity_ViewBinding implements Unbinder {
  private GroupListEditeActivity target;

  private View view7f08005b;

  public GroupListEditeActivity_ViewBinding(GroupListEditeActivity target)
  {
    // Binding against the window's decor view requires the content view to be set before this
    // runs.
    this(target,target.getWindow().getDecorView());
  }

  public GroupListEditeActivity_ViewBinding(final GroupListEditeActivity target,View view) {
    this.target = target;

    View found = Utils.findRequiredView(view,R.id.recyclerView,"field 'recyclerView'");
    target.recyclerView = Utils.castView(found, R.id.recyclerView,"field 'recyclerView'", RecyclerView.class);
    found = Utils.findRequiredView(view,R.id.add_layout,"method 'onViewClicked'");
    // The add view is kept so its listener can be removed in unbind.
    view7f08005b = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {target.onViewClicked(clicked);}
    });
  }

  public void unbind() {
    // A local copy keeps the activity reachable after target is nulled, so its recyclerView can be
    // cleared.
    GroupListEditeActivity groupListEditeActivity = this.target;
    if (groupListEditeActivity != null) {
      this.target = null;
      groupListEditeActivity.recyclerView = null;
      this.view7f08005b.setOnClickListener(null);
      this.view7f08005b = null;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
