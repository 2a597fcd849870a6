package com.velbeto.esportsclub;

import com.velbeto.esportsclub.Model.ApiDatabase;
import com.velbeto.esportsclub.Model.GameCardDatabase;
import com.velbeto.esportsclub.Model.PaymentDatabase;

import java.lang.reflect.Field;

import app.account.SessionManager;
import app.account.TokenRefreshManager;

/**
 * The application of every Robolectric test: Robolectric takes "Test" + the manifest's application
 * class, in the same package, in its place. It makes a new Application for each test, while these
 * classes keep one instance per process, bound to the preferences or database files of the
 * Application that made it; this drops them before each test's application starts, so no test
 * reads what an earlier one left (another user's cached wallet, say).
 */
public class TestKFFApplication extends KFFApplication {

    /** Each keeps its instance in a static field named instance. */
    private static final Class<?>[] PER_PROCESS = {SessionManager.class, TokenRefreshManager.class,
            ApiDatabase.class, GameCardDatabase.class, PaymentDatabase.class};

    @Override
    public void onCreate() {
        try {
            for (Class<?> type : PER_PROCESS) {
                // Each listed class must declare a static field named instance. Otherwise the
                // application fails to start with IllegalStateException.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                // The target is null because the field is static.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Instances are cleared before super.onCreate(), so anything onCreate() creates is bound
        // to this application.
        super.onCreate();
    }
}
