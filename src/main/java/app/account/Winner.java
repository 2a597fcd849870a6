/*
 * Pairs a username with an int amount won, readable through the public fields or the getters.
 */
package app.account;

public class Winner {
    public String username;
    public int amountWon;

    public Winner(String username, int amountWon) {
        this.username = username;
        this.amountWon = amountWon;
    }

    public int getAmountWon() {
        return amountWon;
    }

    public String getUsername() {
        return username;
    }
}
