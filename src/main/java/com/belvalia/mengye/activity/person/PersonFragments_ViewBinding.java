/*
 * Binds PersonFragments' refresh layout, avatar and name views, and routes clicks on three layouts
 * to the fragment's onViewClicked, which chooses an action by view id. Only the two-argument
 * constructor exists, because a fragment supplies its own inflated root. unbind clears the three
 * fields and detaches the three listeners, and it may run only once.
 */
package com.belvalia.mengye.activity.person;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belvalia.mengye.R;
import com.belvalia.mengye.untils.controls.RoundImageView;

public class PersonFragments_ViewBinding implements Unbinder {
    private PersonFragments target;

    /**
     * The three clickable layouts are kept only so that unbind can remove their listeners.
     */
    private View view7f080195;
    private View view7f080194;
    private View view7f080196;

    @UiThread
    public PersonFragments_ViewBinding(PersonFragments target, View source) {
        this.target = target;

        View view;
        // Every lookup is required, so a fragment_person layout without one of these ids, or with
        // the wrong view type, throws while binding.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.head_imageView = Utils.findRequiredViewAsType(source, R.id.head_imageView, "field 'head_imageView'", RoundImageView.class);
        target.name_textView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'name_textView'", TextView.class);
        // All three layouts call the same onViewClicked, so the fragment has to handle each of
        // these ids in its switch.
        view = Utils.findRequiredView(source, R.id.person_info_layout, "method 'onViewClicked'");
        view7f080195 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.person_ev_layout, "method 'onViewClicked'");
        view7f080194 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.person_update_layout, "method 'onViewClicked'");
        view7f080196 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonFragments target = this.target;
        // The target is read and nulled first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.head_imageView = null;
        target.name_textView = null;

        // Clearing the listeners drops the anonymous classes' references to the fragment.
        view7f080195.setOnClickListener(null);
        view7f080195 = null;
        view7f080194.setOnClickListener(null);
        view7f080194 = null;
        view7f080196.setOnClickListener(null);
        view7f080196 = null;
    }
}
