/*
 * Binds ModifyInfoActivity's editText and routes clicks on complete_textView to onViewClicked. The
 * one-argument constructor searches the activity window's decor view. unbind clears the field and
 * detaches the listener, and throws if it is called a second time.
 */
package com.belvalia.mengye.activity.person;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class ModifyInfoActivity_ViewBinding implements Unbinder {
    private ModifyInfoActivity target;

    private View view7f0800a0;

    @UiThread
    public ModifyInfoActivity_ViewBinding(ModifyInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyInfoActivity_ViewBinding(final ModifyInfoActivity target, View source) {
        this.target = target;

        View view;
        // This lookup is required, so a layout without R.id.editText, or where that view is not an
        // EditText, fails in the constructor.
        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.complete_textView, "method 'onViewClicked'");
        view7f0800a0 = view;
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
        ModifyInfoActivity target = this.target;
        // Nulling the target before clearing makes any repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;

        // Detaching the listener releases its reference to the activity.
        view7f0800a0.setOnClickListener(null);
        view7f0800a0 = null;
    }
}
