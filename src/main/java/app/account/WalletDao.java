/*
 * Room access to walletdb: insert a row, delete every row, and observe one row as LiveData, which
 * is null when the table is empty.
 */
package app.account;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface WalletDao {

    @Insert
    public void insert(Wallet wallet);

@Query("DELETE FROM walletdb")
void deleteAll();

@Query("SELECT * FROM walletdb LIMIT 1")
LiveData<Wallet> getApi();
}
