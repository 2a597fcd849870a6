package app.account;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Room DAO for the "payment" table, read as one row.
 */
@Dao
public interface PaymentDao {

    @Insert
    public void insert(Payment payment);

@Query("DELETE FROM payment")
void deleteAll();

/**
 * With no ORDER BY, any one row may come back; null while the table is empty.
 */
@Query("SELECT * FROM payment LIMIT 1")
LiveData<Payment> getApi();
}
