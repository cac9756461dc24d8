/*
 * Finds the five views of one archive row by resource id and stores them in the holder's fields,
 * failing at once if any id is missing or has the wrong type. unbind later clears those fields and
 * can run only once per binding.
 */
package com.zallerio.blackuhdpro.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class SubTVArchiveAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private SubTVArchiveAdapter.MyViewHolder target;

  @UiThread
  public SubTVArchiveAdapter$MyViewHolder_ViewBinding(SubTVArchiveAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.tvDateDate = Utils.findRequiredViewAsType(source, R.id.tv_date_date, "field 'tvDateDate'", TextView.class);
    target.rl_archive_layout = Utils.findRequiredViewAsType(source, R.id.rl_archive_layout, "field 'rl_archive_layout'", LinearLayout.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tvChannelName'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.tvNowPlaying = Utils.findRequiredViewAsType(source, R.id.tv_now_playing, "field 'tvNowPlaying'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubTVArchiveAdapter.MyViewHolder target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the row's views.
    target.tvDateDate = null;
    target.rl_archive_layout = null;
    target.tvChannelName = null;
    target.tvDateTime = null;
    target.tvNowPlaying = null;
  }
}
