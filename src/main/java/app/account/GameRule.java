/*
 * Holds one game rule: an int id, its text, a category, and created and updated times kept as
 * plain strings. Every field is final and public, so the getters return exactly what the
 * constructor received.
 */
package app.account;

public class GameRule {

    public final int id;


    public final String ruleText;
    public final String ruleCategory;
    public final String createdAt;
    public final String updatedAt;

    public GameRule(int id, String ruleText, String ruleCategory, String createdAt, String updatedAt) {
        this.id = id;
        this.ruleText = ruleText;
        this.ruleCategory = ruleCategory;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRuleCategory() {
        return ruleCategory;
    }

    public String getRuleText() {
        return ruleText;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
