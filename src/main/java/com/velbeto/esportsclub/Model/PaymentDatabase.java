/*
 * Gives the process one Room database for payment details, built lazily from the application
 * context. Callers reach the rows through getPaymentDao() on the instance that getInstance
 * returns.
 */
package com.velbeto.esportsclub.Model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.account.Payment;
import app.account.PaymentDao;

/**
 * Room database holding the payment table; one instance per process.
 */
@Database(entities = {Payment.class}, version = 1, exportSchema = false)
public abstract class PaymentDatabase extends RoomDatabase {
    private static volatile PaymentDatabase instance;

    public abstract PaymentDao getPaymentDao();

    public static PaymentDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PaymentDatabase.class) {
                // The second null check, made under the class lock, stops two threads racing on
                // first use from building two databases on the same file.
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            PaymentDatabase.class, "payment_database").build();
                }
            }
        }
        return instance;
    }
}
