/*
 * Mutable pair of a title and a tijd string, set through the constructor or the setters and read
 * back unchanged.
 */
package Controllers;

public class Item
{
    private String title,tijd;

    public Item(String title, String tijd) {
        super();
        this.title = title;
        this.tijd = tijd;
    }

    public void setTitle(String title){this.title = title;}

    public String getTitle() {
        return this.title;
    }

    public void setTijd(String tijd){this.tijd = tijd;}

    public String getTijd() {
        return this.tijd;
    }
}
