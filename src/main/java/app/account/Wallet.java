/*
 * Room entity for table walletdb: a generated id plus a username and ten int fields. The
 * constructor sets all of them except id, which stays 0 until an insert assigns one.
 */
package app.account;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "walletdb")
public class Wallet {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public int userId;
    public String username;
    public int amountWon;
    public int balance;
    public int bonus;
    public int kill;
    public int paid;
    public int totalPlayed;
    public int transaction;
    public int withdrawableAmount;
    public int refererId;

    /**
     * Parameters come in the order in which WalletDaoImpl passes row values; with ten int
     * parameters, swapping two still compiles and silently misplaces values.
     */
    public Wallet(int userId, String username, int amountWon, int balance, int bonus, int kill, int paid, int totalPlayed, int transaction, int withdrawableAmount , int refererId) {
        this.userId = userId;
        this.username = username;
        this.amountWon = amountWon;
        this.balance = balance;
        this.bonus = bonus;
        this.kill = kill;
        this.paid = paid;
        this.totalPlayed = totalPlayed;
        this.transaction = transaction;
        this.withdrawableAmount = withdrawableAmount;
        this.refererId = refererId;
    }
}
