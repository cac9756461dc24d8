/*
 * Binds TVArchiveActivity's pbLoader to the ProgressBar with id pb_loader, and
 * findRequiredViewAsType throws if that view is missing from the layout.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class TVArchiveActivity_ViewBinding implements Unbinder {
  private TVArchiveActivity target;

  @UiThread
  public TVArchiveActivity_ViewBinding(TVArchiveActivity target, View source) {
    this.target = target;

    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pb_loader, "field 'pbLoader'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TVArchiveActivity target = this.target;
    // target is cleared at the start of unbind, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoader = null;
  }
}
