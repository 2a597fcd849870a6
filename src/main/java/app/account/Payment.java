/*
 * Room entity for table payment. It holds four provider strings (bkash, nagad, rocket and
 * bkashmerchant), each paired with an int visibility field, plus three more strings named
 * addmoney, roomid and matchjoin.
 */
package app.account;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "payment")
public class Payment {

    @PrimaryKey(autoGenerate = true)
    public int paymentId;

    @ColumnInfo(name = "bkash")
    public String bkash;

    /**
     * Fields without ColumnInfo, like this one, are stored under their field name.
     */
    public int bkashVisible;

    @ColumnInfo(name = "nagad")
    public String nagad;

    public int nagadVisible;

    @ColumnInfo(name = "rocket")
    public String rocket;

    public int rocketVisible;

    @ColumnInfo(name = "bkashmerchant")
    public String bkashMerchant;

    public int bkashMerchantVisible;

    @ColumnInfo(name = "addmoney")
    public String addMoney;

    @ColumnInfo(name = "roomid")
    public String roomId;

    @ColumnInfo(name = "matchjoin")
    public String matchJoin;


    /**
     * The four strings come first and the four visibility ints follow in the same order. paymentId
     * is not set here, so it stays 0 until an insert assigns one.
     */
    public Payment(String bkash, String nagad, String rocket, String bkashmerchant,
                   int bkashVisible, int nagadVisible, int rocketVisible , int bkashmerchantVisible,
                   String addmoney, String roomid, String matchjoin) {
        this.bkash = bkash;
        this.nagad = nagad;
        this.rocket = rocket;
        this.bkashMerchant = bkashmerchant;

        this.bkashVisible = bkashVisible;
        this.nagadVisible = nagadVisible;
        this.rocketVisible = rocketVisible;
        this.bkashMerchantVisible = bkashmerchantVisible;

        this.addMoney = addmoney;
        this.roomId = roomid;
        this.matchJoin = matchjoin;
    }
}
