// Stand-in for the social-login SDK, which cannot be had here. Written from the app's calls only.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.UUID;

/**
 * A click signs in at once: on the main looper's next turn the callback registered when the button
 * was clicked gets a LoginResult whose token is "fb-" followed by a value fixed for as long as the
 * app runs. The replacement server accepts such tokens.
 */
public class LoginButton extends Button {
    private static final String INSTALL_ID = UUID.randomUUID().toString();

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final FacebookCallback<LoginResult> callback = LoginButton.this.callback;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new LoginResult(new AccessToken("fb-" + INSTALL_ID)));
                    }
                });
            }
        });
    }

    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
