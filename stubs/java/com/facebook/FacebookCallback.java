// Stand-in for the social-login SDK, which cannot be had here. Written from the app's calls only.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
