/*
 * Wires a SubTVArchiveFragment's list view and two text views to views found under a given root,
 * then clears those fields on unbind. The constructor does the binding, and unbind may run only
 * once afterwards, since it drops the stored target.
 */
package com.zallerio.blackuhdpro.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class SubTVArchiveFragment_ViewBinding implements Unbinder {
  private SubTVArchiveFragment target;

  @UiThread
  public SubTVArchiveFragment_ViewBinding(SubTVArchiveFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error quoting the given field text if the id is absent or the view
    // has another type.
    target.myRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'myRecyclerView'", RecyclerView.class);
    target.tvNoRecordFound = Utils.findRequiredViewAsType(source, R.id.tv_no_record_found, "field 'tvNoRecordFound'", TextView.class);
    target.tvNoStream = Utils.findRequiredViewAsType(source, R.id.tv_noStream, "field 'tvNoStream'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubTVArchiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any second unbind call throw the exception
    // above.
    this.target = null;

    target.myRecyclerView = null;
    target.tvNoRecordFound = null;
    target.tvNoStream = null;
  }
}
