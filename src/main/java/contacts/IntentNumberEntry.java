package contacts;

/**
 * A phone number and its contact name, as read from a contact picker's result.
 */
public final class IntentNumberEntry {
    public final String number;
    public final String name;

    public IntentNumberEntry(String number, String name) {
        this.number = number;
        this.name = name;
    }
}
