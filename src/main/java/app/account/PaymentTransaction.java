/*
 * Holds one transaction-history row as public fields with matching getters. The constructor stores
 * each value unchanged, with no trimming, defaults or null checks, so a null string from the
 * caller reaches the display as null.
 */
package app.account;

/**
 * One row of transaction_history.php, as HistoryAdapter shows it.
 */
public class PaymentTransaction {

    /**
     * A whole number, so a fractional amount cannot be held here.
     */
    public int amount;
    public String timeanddate;
    public String method;
    public String status;
    public String mobilenumber;
    public String type;
    public String txnid;

    public PaymentTransaction(int amount, String timeanddate, String method, String status,
                              String mobilenumber, String type, String txnid) {
        this.amount = amount;
        this.timeanddate = timeanddate;
        this.method = method;
        this.status = status;
        this.mobilenumber = mobilenumber;
        this.type = type;
        this.txnid = txnid;
    }

    public int getAmount() {
        return amount;
    }

    public String getTimeanddate() {
        return timeanddate;
    }

    public String getMethod() {
        return method;
    }

    public String getStatus() {
        return status;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public String getType() {
        return type;
    }

    public String getTxnid() {
        return txnid;
    }
}
