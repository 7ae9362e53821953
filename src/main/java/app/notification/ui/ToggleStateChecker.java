/*
 * Condition for both ActivityHelper and KeywordMatcher. Its test ignores mode and passes only when
 * the current user is not the system user.
 */
package app.notification.ui;

import app.concurrent.ActivityHelper;
import app.search.KeywordMatcher;
import app.user2.UserHandleUtils;

public final class ToggleStateChecker implements ActivityHelper.Condition, KeywordMatcher.MatchCondition {
    public final int mode;

    public ToggleStateChecker(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test() {
        return !UserHandleUtils.isSystemUser();
    }
}
