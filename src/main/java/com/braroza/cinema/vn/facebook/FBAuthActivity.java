/*
 * Runs a Facebook login and finishes with RESULT_OK once the session holds the needed permissions.
 * onCreate logs out, registers a callback on a fresh CallbackManager, then starts a
 * read-permission login, asks for publish_actions, or finishes at once. Login results come back
 * through onActivityResult, which forwards them to that callback. Cancel or error finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.braroza.cinema.vn.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.BaseFragmentActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FBAuthActivity extends BaseFragmentActivity {
    /**
     * Boolean intent extra; when true, publish_actions must be granted before the activity reports
     * success.
     */
    public static final String PARAM_NEED_PUBLISH_PERMISSION = "FBAuthActivity.NeedPublishPermission";
    /**
     * Requested whenever there is no usable token.
     */
    public static final List<String> READ_PERMISSIONS = new ArrayList<String>() {
        {
            add("public_profile");
            add("email");
            add("user_birthday");
            add("user_photos");
            add("user_friends");
        }
    };
    public CallbackManager callbackManager;
    public boolean needPublishPermission;
    /**
     * Holds the access token read after the logout in onCreate; null means no session.
     */
    public AccessToken loginManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what lets the callback registered in onCreate receive the login result.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_main_activity);
        this.needPublishPermission = getIntent().getBooleanExtra(PARAM_NEED_PUBLISH_PERMISSION, false);
        // Clears the saved session before the current token is read below, so the branches that
        // follow see the state after logout.
        LoginManager.getInstance().logOut();
        this.callbackManager = CallbackManager.Factory.create();
        loginManager = AccessToken.getCurrentAccessToken();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (FBAuthActivity.this.needPublishPermission) {
                    // A login that still lacks publish_actions asks for it again, and that result
                    // returns to this same callback.
                    if (result.getAccessToken().getPermissions().contains("publish_actions")) {
                        FBAuthActivity.this.setResult(RESULT_OK);
                        FBAuthActivity.this.finish();
                    } else {
                        LoginManager.getInstance().logInWithPublishPermissions(FBAuthActivity.this, Arrays.asList(new String[]{"publish_actions"}));
                    }
                } else {
                    FBAuthActivity.this.setResult(RESULT_OK);
                    FBAuthActivity.this.finish();
                }
            }

            @Override
            public void onCancel() {
                FBAuthActivity.this.finish();
            }

            @Override
            public void onError(FacebookException exception) {
                FBAuthActivity.this.finish();
            }
        });
        // No token or an expired one starts a read login; a valid token missing a needed
        // publish_actions asks for it; otherwise the activity succeeds at once.
        if (this.loginManager == null || this.loginManager.isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions(this, READ_PERMISSIONS);
        } else if (this.needPublishPermission && !this.loginManager.getPermissions().contains("publish_actions")) {
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(new String[]{"publish_actions"}));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
