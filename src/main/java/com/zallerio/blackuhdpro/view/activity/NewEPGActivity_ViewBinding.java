/*
 * Binds the sliding_tabs TabLayout into NewEPGActivity.slidingTabs and clears that field on
 * unbind. A second unbind throws, because target is already null by then.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class NewEPGActivity_ViewBinding implements Unbinder {
    private NewEPGActivity target;

    @UiThread
    public NewEPGActivity_ViewBinding(NewEPGActivity target, View source) {
        this.target = target;
        // Binding fails at once if the layout has no view with the sliding_tabs id.
        target.slidingTabs = Utils.findRequiredViewAsType( source, R.id.sliding_tabs, "field 'slidingTabs'", TabLayout.class );
    }

    @Override
    @CallSuper
    public void unbind() {
        NewEPGActivity target = this.target;
        if (target == null) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;
        target.slidingTabs = null;
    }
}
