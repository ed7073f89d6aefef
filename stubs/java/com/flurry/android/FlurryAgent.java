// Stand-in for the analytics agent, which cannot be had here. Written from the app's calls only:
// it records and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
    }
}
