/*
 * Connects AutoUpdateChannelsandVODActivity's annotated fields and its onViewClicked handler to
 * views found under the given root, and undoes this in unbind. The constructor looks up each
 * required view by id, failing if one is missing or has the wrong type, and gives the save and
 * back buttons debounced listeners that both forward to onViewClicked. unbind works only once: it
 * nulls the fields and detaches both listeners, and a second call throws IllegalStateException.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class AutoUpdateChannelsandVODActivity_ViewBinding implements Unbinder {
  private AutoUpdateChannelsandVODActivity target;

  /**
   * These views are kept only so that unbind can remove their click listeners later.
   */
  private View saveChangesView;

  private View backView;

  @UiThread
  public AutoUpdateChannelsandVODActivity_ViewBinding(final AutoUpdateChannelsandVODActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_save_changes, "field 'btSaveChanges' and method 'onViewClicked'");
    target.btSaveChanges = Utils.castView(view, R.id.bt_save_changes, "field 'btSaveChanges'", Button.class);
    saveChangesView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one's frame
    // has passed, so a quick double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.disable = Utils.findRequiredViewAsType(source, R.id.disable, "field 'disable'", RadioButton.class);
    target.enable = Utils.findRequiredViewAsType(source, R.id.enable, "field 'enable'", RadioButton.class);
    target.rgRadio = Utils.findRequiredViewAsType(source, R.id.rg_radio, "field 'rgRadio'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_back_playerselection, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoUpdateChannelsandVODActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSaveChanges = null;
    target.disable = null;
    target.enable = null;
    target.rgRadio = null;

    saveChangesView.setOnClickListener(null);
    saveChangesView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
