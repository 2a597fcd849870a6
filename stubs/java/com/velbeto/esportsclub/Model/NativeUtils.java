/*
 * Stand-in for the app's NativeUtils, which hands out the server URL and API key from a native
 * library that this build does not have. Here both come from system properties, so the app talks
 * to the backend replacement in stubs/server on this machine.
 */
package com.velbeto.esportsclub.Model;

public final class NativeUtils {

    private NativeUtils() {
    }

    /** The backend's base URL: the property app.server.url, else http://localhost:8080. */
    public static String getWebsiteURL() {
        return System.getProperty("app.server.url", "http://localhost:8080");
    }

    /** The backend's API key: the property app.api.key, else local-dev-key. */
    public static String getApiKey() {
        return System.getProperty("app.api.key", "local-dev-key");
    }
}
