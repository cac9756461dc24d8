/*
 * Binds TermsConditionPage's accept field to the Button with id accept, and findRequiredViewAsType
 * throws if that view is missing from the layout.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class TermsConditionPage_ViewBinding implements Unbinder {
  private TermsConditionPage target;

  @UiThread
  public TermsConditionPage_ViewBinding(TermsConditionPage target, View source) {
    this.target = target;

    target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsConditionPage target = this.target;
    // target is cleared at the start of unbind, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accept = null;
  }
}
