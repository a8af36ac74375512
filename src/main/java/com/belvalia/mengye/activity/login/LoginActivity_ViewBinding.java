/*
 * Connects LoginActivity to its layout the way ButterKnife does. The two EditText fields are
 * looked up in the given root view, and the login, register and forgot views get debounced click
 * listeners that all call onViewClicked. unbind reverses all of this exactly once.
 */
package com.belvalia.mengye.activity.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginLayoutView;

  private View regLayoutView;

  private View forgetTextViewView;

  /**
   * Uses the activity's decor view as the root, so every id is searched in the whole window.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing. The quoted text names the field in that
    // error.
    target.userName_editText = Utils.findRequiredViewAsType(source, R.id.userName_editText, "field 'userName_editText'", EditText.class);
    target.password_editText = Utils.findRequiredViewAsType(source, R.id.password_editText, "field 'password_editText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_layout, "method 'onViewClicked'");
    // The view is kept so that unbind can clear its listener later.
    loginLayoutView = view;
    // DebouncingOnClickListener merges quick repeated taps into one, so a double tap on login does
    // not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_layout, "method 'onViewClicked'");
    regLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_textView, "method 'onViewClicked'");
    forgetTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName_editText = null;
    target.password_editText = null;

    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    regLayoutView.setOnClickListener(null);
    regLayoutView = null;
    forgetTextViewView.setOnClickListener(null);
    forgetTextViewView = null;
  }
}
