/*
 * Gives the process one Room database for game cards, built lazily from the application context.
 * Callers reach the rows through gameCardDao() on the instance that getInstance returns.
 */
package com.velbeto.esportsclub.Model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.account.GameCard;
import app.account.GameCardDao;

/**
 * Room database holding the game_cards table; one instance per process.
 */
@Database(entities = {GameCard.class}, version = 1, exportSchema = false)
public abstract class GameCardDatabase extends RoomDatabase {
    private static volatile GameCardDatabase instance;

    public abstract GameCardDao gameCardDao();

    public static GameCardDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (GameCardDatabase.class) {
                // The second null check, made under the class lock, stops two threads racing on
                // first use from building two databases on the same file.
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            GameCardDatabase.class, "game_card_database").build();
                }
            }
        }
        return instance;
    }
}
