/*
 * Connects ModifyActivity to its layout the way ButterKnife does. It fills the three password
 * EditText fields from the root view and adds a debounced click listener on the confirm view that
 * calls onViewClicked. unbind clears the fields and the listener, and throws if it is called
 * twice.
 */
package com.belvalia.mengye.activity.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class ModifyActivity_ViewBinding implements Unbinder {
  private ModifyActivity target;

  private View sureLayoutView;

  public ModifyActivity_ViewBinding(ModifyActivity target) {
    // Uses the activity window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyActivity_ViewBinding(final ModifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the layout. The quoted text names
    // the field in that error.
    target.old_password_editText = Utils.findRequiredViewAsType(source, R.id.old_password_editText, "field 'old_password_editText'", EditText.class);
    target.new_password_editText = Utils.findRequiredViewAsType(source, R.id.new_password_editText, "field 'new_password_editText'", EditText.class);
    target.sure_password_editText = Utils.findRequiredViewAsType(source, R.id.sure_password_editText, "field 'sure_password_editText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sure_layout, "method 'onViewClicked'");
    // The view is kept only so that unbind can clear its listener.
    sureLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old_password_editText = null;
    target.new_password_editText = null;
    target.sure_password_editText = null;

    sureLayoutView.setOnClickListener(null);
    sureLayoutView = null;
  }
}
