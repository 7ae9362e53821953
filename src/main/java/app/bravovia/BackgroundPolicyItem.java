/*
 * Concrete PolicyItem for a UID's background policy, with no added behavior.
 */
package app.bravovia;

public final class BackgroundPolicyItem extends PolicyItem {

    public BackgroundPolicyItem(int uid) {
        super(uid);
    }
}
