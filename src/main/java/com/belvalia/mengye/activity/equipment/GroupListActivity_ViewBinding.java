/*
 * Connects GroupListActivity to its layout. It finds the required recyclerView and stores it in
 * the activity's field, then forwards debounced clicks on add_textView to onViewClicked. unbind
 * clears these references once; a second call throws IllegalStateException.
 */
package com.belvalia.mengye.activity.equipment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  private View view7f08005c;

  public GroupListActivity_ViewBinding(GroupListActivity target)
  {
    // The one-argument form binds against the activity window's decor view, so the layout must
    // already be set.
    this(target,target.getWindow().getDecorView());
  }

  public GroupListActivity_ViewBinding(final GroupListActivity target,View view) {
    this.target = target;

    View found = Utils.findRequiredView(view,R.id.recyclerView,"field 'recyclerView'");
    target.recyclerView = Utils.castView(found,R.id.recyclerView,"field 'recyclerView'", RecyclerView.class);
    found = Utils.findRequiredView(view,R.id.add_textView,"method 'onViewClicked'");
    // The clicked view is kept so unbind can detach its listener.
    view7f08005c = found;
    found.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked) {target.onViewClicked(clicked);}
    });
  }

  public void unbind() {
    // The target is copied before it is nulled so its recyclerView field can still be cleared.
    GroupListActivity groupListActivity = this.target;
    if (groupListActivity != null) {
      this.target = null;
      groupListActivity.recyclerView = null;
      this.view7f08005c.setOnClickListener(null);
      this.view7f08005c = null;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
