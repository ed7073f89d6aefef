// Stand-in for the social-login SDK, which cannot be had here. Written from the app's calls only.
package com.facebook.login;

/**
 * There is no session to end: logOut does nothing.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
