package trash;

/**
 * Holds three display strings. Each one stays null until it is assigned.
 */
public final class TrashText {

    public String title;
    public String summary;
    public String detail;
}
