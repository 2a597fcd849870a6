/*
 * Room entity for one row of the game_cards table, holding a card's display text, image address,
 * section, ordering and visibility flag. The constructor takes every column in table order, and
 * the getters only read fields.
 */
package app.account;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "game_cards")
public class GameCard {
    /**
     * The DAO's REPLACE insert matches on this key, so a card with an existing id overwrites that
     * row.
     */
    @PrimaryKey
    public int id;

    public String game_title;
    public String badge_text;
    public String image_url;
    public String game_type;
    public String section;
    public String toolbar_title;
    /**
     * Visible cards and sections are read in ascending order of this value.
     */
    public int sort_order;
    public int type_id;
    /**
     * Stored as an int, and the DAO queries treat only the value 1 as visible, so any other value
     * hides the card.
     */
    public int is_visible;

    public GameCard(int id, String game_title, String badge_text, String image_url, String game_type, String section, String toolbar_title, int sort_order, int type_id, int is_visible) {
        this.id = id;
        this.game_title = game_title;
        this.badge_text = badge_text;
        this.image_url = image_url;
        this.game_type = game_type;
        this.section = section;
        this.toolbar_title = toolbar_title;
        this.sort_order = sort_order;
        this.type_id = type_id;
        this.is_visible = is_visible;
    }

    public int getId() {
        return id;
    }
    public int getVisible() {
        return is_visible;
    }
    public int getSortOrder() {
        return sort_order;
    }
    public int getTypeId() {
        return type_id;
    }
    public String getBadgeText() {
        return badge_text;
    }
    public String getGameTitle() {
        return game_title;
    }
    public String getGameType() {
        return game_type;
    }
    public String getImageUrl() {
        return image_url;
    }
    public String getSection() {
        return section;
    }
    public String getToolbarTitle() {
        return toolbar_title;
    }
}
