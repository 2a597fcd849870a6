package com.velbeto.esportsclub;

import java.lang.reflect.Field;

import app.account.SessionManager;
import app.account.TokenRefreshManager;

/**
 * The application of every Robolectric test: Robolectric takes "Test" + the manifest's application
 * class, in the same package, in its place. It makes a new Application for each test, while
 * SessionManager and TokenRefreshManager keep one instance per process, bound to the preferences
 * of the Application that made it; this drops both before each test's application starts, so no
 * test reads the preferences of an earlier one.
 */
public class TestKFFApplication extends KFFApplication {

    @Override
    public void onCreate() {
        TokenRefreshManager.instance = null;
        try {
            Field session = SessionManager.class.getDeclaredField("instance");
            session.setAccessible(true);
            session.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
