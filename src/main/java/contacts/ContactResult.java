package contacts;

import java.util.Map;

/**
 * Numbers and their names (number to name) of one store of an observer, with the store's tag.
 */
public final class ContactResult {
    public final Map contacts;
    public final int tag;

    public ContactResult(Map contacts, int tag) {
        this.contacts = contacts;
        this.tag = tag;
    }
}
