// Stand-in for the crash-reporting kit framework, which cannot be had here. Written from the app's calls only.
package io.fabric.sdk.android;

public abstract class Kit {
}
