/*
 * Builds a log message from a package name, uid and silent value only when invoke is called, so
 * the text is assembled on demand.
 */
package app.notification.db;

import kotlin.jvm.functions.Function0;

public final class ChannelLogMessage implements Function0 {
    public final int kind;
    public final String pkgName;
    public final int uid;
    public final int silent;

    public ChannelLogMessage(String pkgName, int uid, int silent, int kind) {
        this.kind = kind;
        this.pkgName = pkgName;
        this.uid = uid;
        this.silent = silent;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives the "pkg:" form, and every other kind gives the "updateChannel:" form. For
        // example, "pkgA", 1000 and 1 give "updateChannel: pkgA, 1000, 1".
        switch (this.kind) {
            case 0:
                String name = this.pkgName;
                int appUid = this.uid;
                int silentValue = this.silent;
                return "pkg:" + name + ", uid:" + appUid + ", silent:" + silentValue;
            default:
                String channelName = this.pkgName;
                int channelUid = this.uid;
                int channelSilent = this.silent;
                return "updateChannel: " + channelName + ", " + channelUid + ", " + channelSilent;
        }
    }
}
