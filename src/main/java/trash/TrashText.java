package trash;

/**
 * Holds the display strings of an item or of its confirm dialog (message and button texts). Each
 * one stays null until it is assigned.
 */
public final class TrashText {

    public String title;
    public String summary;
    public String detail;
    public String message;
    public String negativeText;
    public String positiveText;
}
