package com.lanvoto.shezhen;

import android.app.Application;

/**
 * The application. Every screen builds its request addresses from these base URLs, so they must
 * be set before the first screen's class loads.
 */
public class Myapplication extends Application {
    /** Port of the backend on this machine; the setting is the system property shezhen.port. */
    public static final int PORT = Integer.getInteger("shezhen.port", 18480);
    public static String commonUrl = "http://localhost:" + PORT + "/";
    public static String publicUrl = commonUrl;
}
