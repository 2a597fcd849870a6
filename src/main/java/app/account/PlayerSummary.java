package app.account;

/**
 * One player of a match as get_participants.php lists it: in-game name, user id, status, amount
 * won and kills.
 */
public class PlayerSummary {
    public String playerName;
    public int userId;
    public String status;
    public int wonAmount;
    public int totalKill;

    /**
     * Values are stored as given, with no checks; userId has no getter and is read from the public
     * field.
     */
    public PlayerSummary(String playerName, int userId, String status, int wonAmount, int totalKill) {
        this.playerName = playerName;
        this.userId = userId;
        this.status = status;
        this.wonAmount = wonAmount;
        this.totalKill = totalKill;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getWonAmount() {
        return wonAmount;
    }

    public int getTotalKill() {
        return totalKill;
    }
}
