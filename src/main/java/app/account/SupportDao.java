/*
 * Room access to support: insert a row, delete every row, and observe one row as LiveData, which
 * is null when the table is empty.
 */
package app.account;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface SupportDao {

    @Insert
    public void insert(Support support);

@Query("DELETE FROM support")
void deleteAll();

@Query("SELECT * FROM support LIMIT 1")
LiveData<Support> getApi();
}
