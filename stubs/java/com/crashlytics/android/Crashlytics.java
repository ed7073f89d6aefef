// Stand-in for the crash-reporting kit, which cannot be had here. Written from the app's calls
// only: it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
