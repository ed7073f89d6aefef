// Stand-in for the social-login SDK, which cannot be had here. Written from the app's calls only.
package com.facebook;

public class FacebookException extends RuntimeException {
}
