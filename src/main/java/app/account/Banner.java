/*
 * Holds one banner's id, image link and menu id; the fields are public and mutable, so the getters
 * return whatever was last assigned.
 */
package app.account;

public class Banner {
    public int id;
    public String imageLink;
    public String menuId;

    public Banner(int id, String imageLink, String menuId) {
        this.id = id;
        this.imageLink = imageLink;
        this.menuId = menuId;
    }

    public int getId() {
        return id;
    }


    public String getImagelink() {
        return imageLink;
    }


    public String getMenuID() {
        return menuId;
    }


}
