package contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * A store that keeps contact names next to numbers and wants them updated when the phone book
 * changes. loadLocalContacts gives its numbers (number to stored name, one ContactResult per
 * table, told apart by tag); onContactsChange gets back the entries whose name is now different.
 */
public interface ContactObserver {
    ArrayList loadLocalContacts();

    void onContactsChange(List<ContactResult> list);
}
