/*
 * Concrete PolicyItem for one app UID, with no behavior beyond the base class.
 */
package app.bravovia;

public final class AppPolicyItem extends PolicyItem {

    public AppPolicyItem(int uid) {
        super(uid);
    }
}
