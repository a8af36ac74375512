/*
 * Connects four WayNetworkActivity layouts (wireless, smart, cable and hand binding) to its
 * onViewClicked through debouncing listeners. It assigns no view fields on the activity, so the
 * binding only keeps each found view in its own field for unbind to detach. unbind works once; a
 * second call throws IllegalStateException.
 */
package com.belvalia.mengye.activity.equipment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class WayNetworkActivity_ViewBinding implements Unbinder {
  private WayNetworkActivity target;

  private View view7f0800fe;

  private View view7f0801e1;

  private View view7f080083;

  private View view7f08025a;

  public WayNetworkActivity_ViewBinding(WayNetworkActivity target)
  {
    // The decor view holds the layout set in onCreate, so binding must follow setContentView.
    this(target,target.getWindow().getDecorView());
  }

  public WayNetworkActivity_ViewBinding(final WayNetworkActivity target,View view) {
    this.target = target;

    // Each view is required; the message names the method it serves if the id is absent from the
    // layout.
    View found = Utils.findRequiredView(view,R.id.wireless_layout,"method 'onViewClicked'");
    // The wireless view is stored here so its listener can be removed in unbind.
    view7f08025a = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {target.onViewClicked(clicked);}
    });
    found = Utils.findRequiredView(view,R.id.smart_layout,"method 'onViewClicked'");
    // The smart view is kept for unbind.
    view7f0801e1 = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {target.onViewClicked(clicked);}
    });
    found = Utils.findRequiredView(view,R.id.cable_layout,"method 'onViewClicked'");
    // The cable view is kept for unbind.
    view7f080083 = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {target.onViewClicked(clicked);}
    });
    found = Utils.findRequiredView(view,R.id.handBind_layout,"method 'onViewClicked'");
    // The hand-binding view is kept for unbind.
    view7f0800fe = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {target.onViewClicked(clicked);}
    });
  }

  public void unbind() {
    // No local copy of the target is taken, because no activity fields need clearing. Only the
    // four listeners and saved views are released.
    if (this.target != null) {
      this.target = null;
      this.view7f08025a.setOnClickListener(null);
      this.view7f08025a = null;
      this.view7f0801e1.setOnClickListener(null);
      this.view7f0801e1 = null;
      this.view7f080083.setOnClickListener(null);
      this.view7f080083 = null;
      this.view7f0800fe.setOnClickListener(null);
      this.view7f0800fe = null;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
