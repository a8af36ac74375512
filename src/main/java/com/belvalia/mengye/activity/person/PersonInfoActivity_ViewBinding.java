/*
 * Connects PersonInfoActivity to its layout. The constructor looks up the five display views by id
 * and stores them in the activity's fields. It then attaches click listeners to the six row
 * layouts, and all of them forward to onViewClicked. Each clicked layout is also kept in a field
 * so unbind can later detach its listener and null everything out; unbind works once, and a second
 * call throws.
 */
package com.belvalia.mengye.activity.person;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalia.mengye.R;
import com.belvalia.mengye.untils.controls.RoundImageView;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PersonInfoActivity target;

  /**
   * Kept only so unbind can remove the listener from the head_layout view; the other five View
   * fields play the same role for their layouts.
   */
  private View view7f080101;

  private View view7f080170;

  private View view7f0801d5;

  private View view7f080213;

  private View view7f08018e;

  private View view7f0800ce;

  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    // Uses the window's decor view as the root for the id lookups, so setContentView must already
    // have run when this constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, using the
    // given description in the message.
    target.head_imageView = Utils.findRequiredViewAsType(source, R.id.head_imageView, "field 'head_imageView'", RoundImageView.class);
    target.nickName_textView = Utils.findRequiredViewAsType(source, R.id.nickName_textView, "field 'nickName_textView'", TextView.class);
    target.userName_textView = Utils.findRequiredViewAsType(source, R.id.userName_textView, "field 'userName_textView'", TextView.class);
    target.gender_textView = Utils.findRequiredViewAsType(source, R.id.gender_textView, "field 'gender_textView'", TextView.class);
    target.tel_textView = Utils.findRequiredViewAsType(source, R.id.tel_textView, "field 'tel_textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.head_layout, "method 'onViewClicked'");
    view7f080101 = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so one tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name_layout, "method 'onViewClicked'");
    view7f080170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_layout, "method 'onViewClicked'");
    view7f0801d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tel_layout, "method 'onViewClicked'");
    view7f080213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_layout, "method 'onViewClicked'");
    view7f08018e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_layout, "method 'onViewClicked'");
    view7f0800ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second call hits the IllegalStateException above.
    this.target = null;

    target.head_imageView = null;
    target.nickName_textView = null;
    target.userName_textView = null;
    target.gender_textView = null;
    target.tel_textView = null;

    // Removing the listeners stops the views from holding references to the activity through the
    // anonymous listener classes.
    view7f080101.setOnClickListener(null);
    view7f080101 = null;
    view7f080170.setOnClickListener(null);
    view7f080170 = null;
    view7f0801d5.setOnClickListener(null);
    view7f0801d5 = null;
    view7f080213.setOnClickListener(null);
    view7f080213 = null;
    view7f08018e.setOnClickListener(null);
    view7f08018e = null;
    view7f0800ce.setOnClickListener(null);
    view7f0800ce = null;
  }
}
