package com.velbeto.esportsclub;

import android.app.Application;

import app.account.CacheWarmer;
import app.account.GameCardImageHelper;
import app.account.SessionManager;
import app.account.TokenRefreshManager;

/**
 * The application: at start it sets going the token refresh timer (while signed in), the API
 * cache with its banner and my-matches prefetch, and the game card images.
 */
public class KFFApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The refresh only starts with a session. LoginPage starts it after a sign-in.
        if (getSessionManager().isLoggedIn()) {
            TokenRefreshManager.getInstance(this).startRefreshIfNeeded();
        }
        // The cache is initialised ahead of the two prefetches that follow.
        CacheWarmer.initCache(this);
        CacheWarmer.prefetchBanners(this);
        CacheWarmer.prefetchMyMatches(this);
        GameCardImageHelper.initialize(this);
    }

    public SessionManager getSessionManager() {
        return SessionManager.getInstance(this);
    }
}
