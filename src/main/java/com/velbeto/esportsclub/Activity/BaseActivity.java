package com.velbeto.esportsclub.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import java.util.Map;

import app.account.SessionManager;

/**
 * An activity that talks to the backend with the user's session: the auth header and the handling
 * of failed requests go through SessionManager.
 */
public class BaseActivity extends AppCompatActivity {

    public SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate has run; the helpers below throw if called before it.
        sessionManager = SessionManager.getInstance(this);
    }

    public boolean isLoggedIn() {
        return sessionManager.isLoggedIn();
    }

    public void setAuthHeaders(Map<String, String> headers) {
        sessionManager.addAuthHeaders(headers);
    }

    /**
     * Only 401 and 403 are taken; false means the caller has to handle the error itself.
     */
    public boolean handleErrorWithCallback(VolleyError error, SessionManager.NetworkErrorListener listener) {
        return sessionManager.handleErrorWithCallback(error, this, listener);
    }

    public boolean handleSessionError(VolleyError error, SessionManager.NetworkErrorListener listener) {
        return sessionManager.handleSessionError(error, this, listener);
    }
}
