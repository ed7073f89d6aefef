// Stand-in for the social-login SDK, which cannot be had here. Written from the app's calls only.
package com.facebook;

import android.content.Intent;

/**
 * Nothing comes back through activity results here: the stand-in LoginButton answers its callback
 * itself.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
