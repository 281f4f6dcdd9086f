/*
 * Binds MainActivity's views: the constructor finds each by id in source, casts it and stores it
 * in the activity's field, then routes clicks on the send button to onViewClicked. unbind undoes
 * both, clearing the fields and the listener, and may run only once per binding.
 */
package com.message.sender;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.message.sender.cpp.CountryCodePicker;

/**
 * Fills the activity's view fields by id and sends clicks on mSendMsg to onViewClicked. Each lookup
 * throws if the view is absent or has a different type.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private MainActivity target;

  /**
   * Kept apart from target.mSendMsg so unbind can still detach the listener after that field is
   * cleared.
   */
  private View viewSendMsg;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mContact = Utils.findRequiredViewAsType(source, R.id.mContact, "field 'mContact'", EditText.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.mMessage, "field 'mMessage'", TextInputEditText.class);
    target.mSelectContact = Utils.findRequiredViewAsType(source, R.id.mSelectContact, "field 'mSelectContact'", Button.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    // Found as a plain View and cast separately because it both fills a field and takes the click
    // listener; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.mSendMsg, "field 'mSendMsg' and method 'onViewClicked'");
    target.mSendMsg = Utils.castView(view, R.id.mSendMsg, "field 'mSendMsg'", Button.class);
    viewSendMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind reaches here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContact = null;
    target.ccp = null;
    target.mMessage = null;
    target.mSelectContact = null;
    target.cardView = null;
    target.mSendMsg = null;

    viewSendMsg.setOnClickListener(null);
    viewSendMsg = null;
  }
}
