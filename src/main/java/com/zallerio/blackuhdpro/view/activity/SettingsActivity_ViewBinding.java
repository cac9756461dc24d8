/*
 * Connects SettingsActivity's layout to its field and click handlers. The constructor finds each
 * required view in source, stores the back button in the activity's btnBackSettings field, and
 * gives every bound view a DebouncingOnClickListener that forwards to an onViewClicked overload:
 * the one without arguments for the back button, the View one for the nine settings rows. Each
 * view is kept in a field so unbind can remove its listener. unbind may run once; it drops the
 * target and every view reference.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View viewBtnBackSettings;

  private View viewRlSpeedTest;

  private View viewRlEpgChannelUpdate;

  private View viewRlEpgShift;

  private View viewRlLiveVodDailyUpdate;

  private View viewRlLiveVodLayout;

  private View viewRlParental;

  private View viewRlPlayer;

  private View viewRlStreamFormat;

  private View viewRlTimeFormat;

  /**
   * Runs on the UI thread. findRequiredView throws if an id is missing from source, and the quoted
   * description names the field or method that needed it.
   */
  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // The back button is both a field and a click target, so it is looked up once and then cast to
    // Button.
    view = Utils.findRequiredView(source, R.id.btn_back_settings, "field 'btnBackSettings' and method 'onViewClicked'");
    target.btnBackSettings = Utils.findRequiredViewAsType(view, R.id.btn_back_settings, "field 'btnBackSettings'", Button.class);
    viewBtnBackSettings = view;
    // Debouncing ignores repeated clicks in quick succession, so one tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The settings rows have no fields; the clicked view is passed on so the activity can switch
    // on its id.
    view = Utils.findRequiredView(source, R.id.rl_speed_test, "method 'onViewClicked'");
    viewRlSpeedTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_epg_channel_update, "method 'onViewClicked'");
    viewRlEpgChannelUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_epg_shift, "method 'onViewClicked'");
    viewRlEpgShift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_live_vod_daily_update, "method 'onViewClicked'");
    viewRlLiveVodDailyUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_live_vod_layout, "method 'onViewClicked'");
    viewRlLiveVodLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_parental, "method 'onViewClicked'");
    viewRlParental = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // SettingsActivity.onCreate later sets its own listener on this view, replacing this one;
    // unbind still clears whichever listener is set then.
    view = Utils.findRequiredView(source, R.id.rl_player, "method 'onViewClicked'");
    viewRlPlayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_stream_format, "method 'onViewClicked'");
    viewRlStreamFormat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time_format, "method 'onViewClicked'");
    viewRlTimeFormat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBackSettings = null;

    // Removing each listener releases the forwarding callback, which holds the activity.
    viewBtnBackSettings.setOnClickListener(null);
    viewBtnBackSettings = null;
    viewRlSpeedTest.setOnClickListener(null);
    viewRlSpeedTest = null;
    viewRlEpgChannelUpdate.setOnClickListener(null);
    viewRlEpgChannelUpdate = null;
    viewRlEpgShift.setOnClickListener(null);
    viewRlEpgShift = null;
    viewRlLiveVodDailyUpdate.setOnClickListener(null);
    viewRlLiveVodDailyUpdate = null;
    viewRlLiveVodLayout.setOnClickListener(null);
    viewRlLiveVodLayout = null;
    viewRlParental.setOnClickListener(null);
    viewRlParental = null;
    viewRlPlayer.setOnClickListener(null);
    viewRlPlayer = null;
    viewRlStreamFormat.setOnClickListener(null);
    viewRlStreamFormat = null;
    viewRlTimeFormat.setOnClickListener(null);
    viewRlTimeFormat = null;
  }
}
