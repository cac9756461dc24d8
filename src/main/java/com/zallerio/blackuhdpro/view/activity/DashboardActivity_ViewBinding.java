/*
 * Assigns DashboardActivity's view fields from the given layout root by resource id and clears
 * them again in unbind. No listeners are attached; the binding only sets and nulls fields. Each
 * lookup is required and typed, so a missing id or a view of another class stops construction with
 * an exception. The target field works as a once-only flag: the first unbind nulls it along with
 * every field, and a second call throws IllegalStateException instead of touching the activity
 * again.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is the state a repeated unbind detects.
   */
  private DashboardActivity target;

  /**
   * Must be called on the main thread because it reads and assigns views.
   */
  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    // Some field names differ from their ids; for example, detail binds rl_dashboard. The string
    // argument names the field in the failure message, so it must match the field, not the id.
    target.activityDashboard = Utils.findRequiredViewAsType(source, R.id.activity_dashboard, "field 'activityDashboard'", RelativeLayout.class);
    target.appbarToolbar = Utils.findRequiredViewAsType(source, R.id.appbar_toolbar, "field 'appbarToolbar'", AppBarLayout.class);
    target.contentDrawer = Utils.findRequiredViewAsType(source, R.id.content_drawer, "field 'contentDrawer'", RelativeLayout.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.rl_dashboard, "field 'detail'", LinearLayout.class);
    target.detailViewEpg = Utils.findRequiredViewAsType(source, R.id.detail_view_epg, "field 'detailViewEpg'", LinearLayout.class);
    target.detailVod = Utils.findRequiredViewAsType(source, R.id.detail_vod, "field 'detailVod'", LinearLayout.class);
    target.ivLivetvForwardArrow = Utils.findRequiredViewAsType(source, R.id.iv_livetv_forward_arrow, "field 'ivLivetvForwardArrow'", ImageView.class);
    target.ivLivetvIcon = Utils.findRequiredViewAsType(source, R.id.iv_livetv_icon, "field 'ivLivetvIcon'", ImageView.class);
    target.ivVodForwardArrow = Utils.findRequiredViewAsType(source, R.id.iv_vod_forward_arrow, "field 'ivVodForwardArrow'", ImageView.class);
    target.ivVodIcon = Utils.findRequiredViewAsType(source, R.id.iv_vod_icon, "field 'ivVodIcon'", ImageView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.rlImportProcess = Utils.findRequiredViewAsType(source, R.id.rl_import_process, "field 'rlImportProcess'", RelativeLayout.class);
    target.rlLivetv = Utils.findRequiredViewAsType(source, R.id.rl_livetv, "field 'rlLivetv'", RelativeLayout.class);
    target.rlVod = Utils.findRequiredViewAsType(source, R.id.rl_vod, "field 'rlVod'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvCountings = Utils.findRequiredViewAsType(source, R.id.tv_countings, "field 'tvCountings'", TextView.class);
    // tvDivider and tvHeaderTitle are typed ImageView despite their prefix, so the views behind
    // tv_divider and tv_header_title must be images or the typed lookup fails.
    target.tvDivider = Utils.findRequiredViewAsType(source, R.id.tv_divider, "field 'tvDivider'", ImageView.class);
    target.tvEPGCount = Utils.findRequiredViewAsType(source, R.id.tv_epg_count, "field 'tvEPGCount'", TextView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", ImageView.class);
    target.tvImportingStreams = Utils.findRequiredViewAsType(source, R.id.tv_importing_streams, "field 'tvImportingStreams'", TextView.class);
    target.tvLiveCount = Utils.findRequiredViewAsType(source, R.id.tv_live_count, "field 'tvLiveCount'", TextView.class);
    target.tvLivetv = Utils.findRequiredViewAsType(source, R.id.tv_livetv, "field 'tvLivetv'", TextView.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'tvPercentage'", TextView.class);
    target.tvSeriesCount = Utils.findRequiredViewAsType(source, R.id.tv_series_count, "field 'tvSeriesCount'", TextView.class);
    target.tvVod = Utils.findRequiredViewAsType(source, R.id.tv_vod, "field 'tvVod'", TextView.class);
    target.tvVodCount = Utils.findRequiredViewAsType(source, R.id.tv_vod_count, "field 'tvVodCount'", TextView.class);
  }

  /**
   * Nulls every field that the constructor assigned, so the activity holds no views after release.
   * Any field added to the constructor needs a matching line here.
   */
  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityDashboard = null;
    target.appbarToolbar = null;
    target.contentDrawer = null;
    target.detail = null;
    target.detailViewEpg = null;
    target.detailVod = null;
    target.ivLivetvForwardArrow = null;
    target.ivLivetvIcon = null;
    target.ivVodForwardArrow = null;
    target.ivVodIcon = null;
    target.navView = null;
    target.progressBar = null;
    target.rlImportProcess = null;
    target.rlLivetv = null;
    target.rlVod = null;
    target.toolbar = null;
    target.tvCountings = null;
    target.tvDivider = null;
    target.tvEPGCount = null;
    target.tvHeaderTitle = null;
    target.tvImportingStreams = null;
    target.tvLiveCount = null;
    target.tvLivetv = null;
    target.tvPercentage = null;
    target.tvSeriesCount = null;
    target.tvVod = null;
    target.tvVodCount = null;
  }
}
