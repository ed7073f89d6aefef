package com.quavitor.coach;

/** App wide configurations */
public class AppConfig {
    /** Logging is disabled; messages are discarded. */
    public static void log(String tag, String msg) {
    }
}
