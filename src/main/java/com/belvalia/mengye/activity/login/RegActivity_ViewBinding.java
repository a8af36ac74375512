/*
 * Binds the registration screen's views into a RegActivity's fields and sends clicks on
 * code_textView and sure_layout to the activity's onViewClicked; unbind undoes every one of those
 * links. The one-argument constructor looks views up under the activity window's decor view, while
 * the two-argument one accepts any root. Each lookup is required, so a missing view or one of the
 * wrong type throws while the binding is being built. unbind may run only once.
 */
package com.belvalia.mengye.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class RegActivity_ViewBinding implements Unbinder {
    private RegActivity target;

    /**
     * These two fields keep only the views that got click listeners, so unbind can detach them
     * later; the other views are held only by the target's fields.
     */
    private View view7f08009e;
    private View view7f080204;

    @UiThread
    public RegActivity_ViewBinding(RegActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegActivity_ViewBinding(final RegActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler, which is why the description
        // names both; if the view is absent, the exception carries this text.
        view = Utils.findRequiredView(source, R.id.code_textView, "field 'code_button_textView' and method 'onViewClicked'");
        target.code_button_textView = Utils.castView(view, R.id.code_textView, "field 'code_button_textView'", TextView.class);
        view7f08009e = view;
        // DebouncingOnClickListener ignores further clicks until the main looper re-enables it, so
        // a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.userName_editText = Utils.findRequiredViewAsType(source, R.id.userName_editText, "field 'userName_editText'", EditText.class);
        target.password_editText = Utils.findRequiredViewAsType(source, R.id.password_editText, "field 'password_editText'", EditText.class);
        target.sure_password_editText = Utils.findRequiredViewAsType(source, R.id.sure_password_editText, "field 'sure_password_editText'", EditText.class);
        target.tel_editText = Utils.findRequiredViewAsType(source, R.id.tel_editText, "field 'tel_editText'", EditText.class);
        target.mvcode_editText = Utils.findRequiredViewAsType(source, R.id.mvcode_editText, "field 'mvcode_editText'", EditText.class);
        // sure_layout has no field on the target; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.sure_layout, "method 'onViewClicked'");
        view7f080204 = view;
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
        // The target is read and then nulled before anything else, so a second unbind throws
        // instead of clearing the fields again.
        RegActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.code_button_textView = null;
        target.userName_editText = null;
        target.password_editText = null;
        target.sure_password_editText = null;
        target.tel_editText = null;
        target.mvcode_editText = null;

        // Removing the listeners drops the anonymous classes' hold on the target, so these views
        // no longer keep the activity reachable.
        view7f08009e.setOnClickListener(null);
        view7f08009e = null;
        view7f080204.setOnClickListener(null);
        view7f080204 = null;
    }
}
