package app.battery;

/**
 * Outcome of judging whether a high power notice may be posted for an app.
 */
public final class NotifyJudgeResult {
    public final String pkgName;

    public NotifyJudgeResult(String pkgName) {
        this.pkgName = pkgName;
    }
}
