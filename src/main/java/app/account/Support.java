/*
 * Room entity for table support, holding a generated id and a nullable support_number; the
 * constructor sets only the number.
 */
package app.account;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "support")
public class Support {

    @PrimaryKey(autoGenerate = true)
    public int id;


    @ColumnInfo(name = "support_number")
    public String supportNumber;

    public Support(String supportNumber) {
        this.supportNumber = supportNumber;
    }
}
