/*
 * Declares the Room operations on game_cards: bulk upsert, full wipe, and reads of visible cards
 * sorted by sort_order, returned either once or as observable LiveData.
 */
package app.account;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class GameCardDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<GameCard> cards);

    @Query("DELETE FROM game_cards")
    public abstract void deleteAll();

    /**
     * Runs the delete and the insert in one transaction, so a failure while inserting rolls back
     * the delete and the old rows stay.
     */
    @Transaction
    public void replaceAll(List<GameCard> cards) {
        deleteAll();
        insertAll(cards);
    }

    @Query("SELECT * FROM game_cards WHERE is_visible = 1 ORDER BY sort_order ASC")
    public abstract List<GameCard> getAllVisibleCardsSync();

    @Query("SELECT * FROM game_cards WHERE is_visible = 1 ORDER BY sort_order ASC")
    public abstract LiveData<List<GameCard>> getAllVisibleCards();

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM game_cards WHERE game_type = :gameType LIMIT 1")
    public abstract GameCard getByGameType(String gameType);

    @Query("SELECT DISTINCT section FROM game_cards WHERE is_visible = 1 ORDER BY sort_order ASC")
    public abstract List<String> getAllSections();
}
