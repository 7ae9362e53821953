/*
 * Produces on invoke a log line naming the package of a successful notification judgement.
 */
package app.power.receiver;

import app.battery.NotifyJudgeResult;
import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotificationJudgeLogSupplier extends Lambda implements Function0 {
    /**
     * Held by reference, and its pkgName is read only inside invoke, so a null result fails at log
     * time rather than at construction.
     */
    public final NotifyJudgeResult judgeResult;

    public NotificationJudgeLogSupplier(NotifyJudgeResult judgeResult) {
        super(0);
        this.judgeResult = judgeResult;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("valid notification judge success, pkg =  ").append(this.judgeResult.pkgName).toString();
    }
}
