/*
 * Connects WifiListActivity's annotated fields to views in the layout and sends taps on next step,
 * refresh and the no-password row to its onViewClicked. The constructor looks up each view under
 * source and fails if a required one is missing. It also keeps the clickable views in the view7f
 * fields so unbind can detach their listeners. unbind clears target first, so it works once and a
 * second call throws.
 */
package com.belvalia.mengye.activity.equipment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public
class WifiListActivity_ViewBinding implements Unbinder
{
    private WifiListActivity target;

    private View view7f08016e;
    private View view7f0801ae;
    private View view7f080172;

    @UiThread
    public
    WifiListActivity_ViewBinding(WifiListActivity target)
    {
        // Uses the window's decor view as the root for lookups. In WifiListActivity.onCreate,
        // ButterKnife.bind runs after setContentView, so the views already exist.
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public
    WifiListActivity_ViewBinding(final WifiListActivity target, View source)
    {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // This view is both a field and a click source, so it is looked up once, cast into the
        // field, kept for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.next_step_textView, "field 'next_step_textView' and method 'onViewClicked'");
        target.next_step_textView = Utils.castView(view, R.id.next_step_textView, "field 'next_step_textView'", TextView.class);
        view7f08016e = view;
        // Each listener forwards the tapped view, so onViewClicked tells the three sources apart
        // by view id. The debouncing listener suppresses rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public
            void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        target.WIFI_editText = Utils.findRequiredViewAsType(source, R.id.WIFI_editText, "field 'WIFI_editText'", EditText.class);
        target.password_editText = Utils.findRequiredViewAsType(source, R.id.password_editText, "field 'password_editText'", EditText.class);
        target.choose_imageView = Utils.findRequiredViewAsType(source, R.id.choose_imageView, "field 'choose_imageView'", ImageView.class);
        // The activity has no field for the refresh view, so only view7f0801ae keeps it for
        // unbind.
        view = Utils.findRequiredView(source, R.id.refresh_textView, "method 'onViewClicked'");
        view7f0801ae = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public
            void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.no_password_layout, "method 'onViewClicked'");
        view7f080172 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public
            void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public
    void unbind()
    {
        WifiListActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        // target is cleared before anything else, so a repeated unbind hits the exception above
        // instead of nulling fields again.
        this.target = null;

        target.recyclerView = null;
        target.next_step_textView = null;
        target.WIFI_editText = null;
        target.password_editText = null;
        target.choose_imageView = null;

        // Removing the listeners stops these views from holding the activity through the anonymous
        // listener classes.
        view7f08016e.setOnClickListener(null);
        view7f08016e = null;
        view7f0801ae.setOnClickListener(null);
        view7f0801ae = null;
        view7f080172.setOnClickListener(null);
        view7f080172 = null;
    }
}
