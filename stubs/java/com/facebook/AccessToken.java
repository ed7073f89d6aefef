// Stand-in for the social-login SDK, which cannot be had here. Written from the app's calls only.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
