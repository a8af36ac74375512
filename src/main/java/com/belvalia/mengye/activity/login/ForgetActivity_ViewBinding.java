/*
 * Connects ForgetActivity's annotated fields to views in the layout and sends taps on the code
 * button and the confirm row to its onViewClicked. The constructor looks up each view under source
 * and fails if a required one is missing. The two clickable views are kept so unbind can detach
 * their listeners. unbind clears target first, so it works once.
 */
package com.belvalia.mengye.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public
class ForgetActivity_ViewBinding implements Unbinder
{
    private ForgetActivity target;

    private View view7f08009e;
    private View view7f080204;

    @UiThread
    public
    ForgetActivity_ViewBinding(ForgetActivity target)
    {
        // Uses the window's decor view as the root for lookups. ButterKnife.bind in
        // ForgetActivity.onCreate runs after setContentView, so the views exist.
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public
    ForgetActivity_ViewBinding(final ForgetActivity target, View source)
    {
        this.target = target;

        View view;
        // This view is both the countdown button field and a click source, so one lookup serves
        // the cast, the stored reference and the listener.
        view = Utils.findRequiredView(source, R.id.code_textView, "field 'code_button_textView' and method 'onViewClicked'");
        target.code_button_textView = Utils.castView(view, R.id.code_textView, "field 'code_button_textView'", TextView.class);
        view7f08009e = view;
        // The listener forwards the tapped view, so onViewClicked can tell the code button from
        // the confirm row by id. The debouncing listener suppresses rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public
            void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        target.password_editText = Utils.findRequiredViewAsType(source, R.id.password_editText, "field 'password_editText'", EditText.class);
        target.sure_password_editText = Utils.findRequiredViewAsType(source, R.id.sure_password_editText, "field 'sure_password_editText'", EditText.class);
        target.tel_editText = Utils.findRequiredViewAsType(source, R.id.tel_editText, "field 'tel_editText'", EditText.class);
        target.mvcode_editText = Utils.findRequiredViewAsType(source, R.id.mvcode_editText, "field 'mvcode_editText'", EditText.class);
        // The confirm row has no field in the activity, so only view7f080204 keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.sure_layout, "method 'onViewClicked'");
        view7f080204 = view;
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
        ForgetActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        // target is cleared before anything else, so a repeated unbind throws above instead of
        // nulling fields twice.
        this.target = null;

        target.code_button_textView = null;
        target.password_editText = null;
        target.sure_password_editText = null;
        target.tel_editText = null;
        target.mvcode_editText = null;

        // Removing the listeners stops these views from holding the activity through the anonymous
        // listener classes.
        view7f08009e.setOnClickListener(null);
        view7f08009e = null;
        view7f080204.setOnClickListener(null);
        view7f080204 = null;
    }
}
