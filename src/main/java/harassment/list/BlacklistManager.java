/*
 * Declares the blacklist manager, which adds nothing to its base list manager.
 */
package harassment.list;

public final class BlacklistManager extends AbsListManager {
}
