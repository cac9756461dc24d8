/*
 * Binds the login layout's views into LoginActivity's fields and routes clicks on the submit
 * button to its onViewClicked method. unbind reverses both steps. The constructor needs the view
 * that holds every listed id. unbind may run only once, because a second call finds target already
 * null and throws.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.redtv.brturbo.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;
    /**
     * Kept only so that unbind can detach the click listener from the submit button.
     */
    private View submitView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;
        target.activityLogin = Utils.findRequiredViewAsType( source, R.id.activity_login, "field 'activityLogin'", LinearLayout.class );
        target.cbRememberMe = Utils.findRequiredViewAsType( source, R.id.cb_remember_me, "field 'cbRememberMe'", CheckBox.class );
        target.emailIdET = Utils.findRequiredViewAsType( source, R.id.et_email, "field 'emailIdET'", EditText.class );
        View view;
        // The submit button is fetched untyped first because it serves as both a field and a click
        // source. The description names both, so a missing id reports either use.
        view = Utils.findRequiredView( source, R.id.bt_submit, "field 'loginBT' and method 'onViewClicked'" );
        target.loginBT = Utils.castView( view, R.id.bt_submit, "field 'loginBT'", Button.class );
        this.submitView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before they reach doClick.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked( clickedView );
            }
        } );
        target.loginTV = Utils.findRequiredViewAsType( source, R.id.tv_enter_credentials, "field 'loginTV'", TextView.class );
        target.passwordET = Utils.findRequiredViewAsType( source, R.id.et_password, "field 'passwordET'", EditText.class );
        target.spXtreamVersionCode = Utils.findRequiredViewAsType( source, R.id.sp_xtream_version_selection, "field 'spXtreamVersionCode'", Spinner.class );
        target.yourLogioTV = Utils.findRequiredViewAsType( source, R.id.iv_logo, "field 'yourLogioTV'", ImageView.class );
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException( "Bindings already cleared." );
        // Clearing target before the fields are reset is what makes a repeated unbind fail, rather
        // than silently nulling fields again.
        this.target = null;
        target.activityLogin = null;
        target.cbRememberMe = null;
        target.emailIdET = null;
        target.loginBT = null;
        target.loginTV = null;
        target.passwordET = null;
        target.spXtreamVersionCode = null;
        target.yourLogioTV = null;
        // Removing the listener drops the anonymous listener's reference to the activity.
        this.submitView.setOnClickListener( null );
        this.submitView = null;
    }
}
