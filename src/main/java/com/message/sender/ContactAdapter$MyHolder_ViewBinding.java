/*
 * Binds the four view fields of a ContactAdapter.MyHolder to views found by ID in a row's layout,
 * and clears them again in unbind.
 */
package com.message.sender;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactAdapter$MyHolder_ViewBinding implements Unbinder {
  private ContactAdapter.MyHolder target;

  @UiThread
  public ContactAdapter$MyHolder_ViewBinding(ContactAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type, and the quoted field
    // name appears in that error.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.mRoot, "field 'mRoot'", LinearLayout.class);
    target.mContactType = Utils.findRequiredViewAsType(source, R.id.mContactType, "field 'mContactType'", ImageView.class);
    target.mContact = Utils.findRequiredViewAsType(source, R.id.mContact, "field 'mContact'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.mDate, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.MyHolder target = this.target;
    // A second unbind throws because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mContactType = null;
    target.mContact = null;
    target.mDate = null;
  }
}
