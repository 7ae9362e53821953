/*
 * Lazily formats one of two log texts about provider writes, chosen by rule. Rule 0 describes a
 * package visibility change, and any other rule describes an updateChannel call.
 */
package app.notification2;

import com.hihonor.notificationmanager.db.DBProvider;

import kotlin.jvm.functions.Function0;

public final class ProviderUpdateLog implements Function0 {
    public final int rule;
    public final Object receiver;
    public final String packageName;
    public final int uid;
    public final int value;

    /**
     * The parameter order differs from the field order: rule and receiver come last.
     */
    public ProviderUpdateLog(String packageName, int uid, int value, int rule, Object receiver) {
        this.rule = rule;
        this.receiver = receiver;
        this.packageName = packageName;
        this.uid = uid;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.rule) {
            case 0: {
                return "setAllSensitive: " + NotificationBackend.describePackage(this.uid, this.packageName) + "visibility: " + this.value;
            }
            default:
                // Every rule except 0 casts the receiver, so it must be a DBProvider there. For
                // rule 0 it can be anything, including null.
                return "updateChannel: " + ((DBProvider) this.receiver).getCallingPackage() + ", " + packageName + ", " + this.uid + ", "
                        + value;
        }
    }
}
