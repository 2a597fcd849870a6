/*
 * Declares the wallet and support entities at schema version 1, exposes a DAO for each, and builds
 * one shared instance lazily with double-checked locking.
 */
package com.velbeto.esportsclub.Model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.account.Support;
import app.account.SupportDao;
import app.account.Wallet;
import app.account.WalletDao;

/**
 * Room database holding the walletdb and support tables; one instance per process.
 */
@Database(entities = {Wallet.class, Support.class}, version = 1, exportSchema = false)
public abstract class ApiDatabase extends RoomDatabase {
    // volatile so the second null check sees a fully built database when another thread has just
    // set it.
    private static volatile ApiDatabase instance;

    public abstract WalletDao walletDao();

    public abstract SupportDao supportDao();

    public static ApiDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiDatabase.class) {
                if (instance == null) {
                    // The application context keeps the shared instance from holding on to the
                    // activity that first asked for it.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            ApiDatabase.class, "api_database").build();
                }
            }
        }
        return instance;
    }
}
