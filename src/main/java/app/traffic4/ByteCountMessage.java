/*
 * Builds, only when invoke runs, a log message for a uid's byte total over a time range. For
 * example, start 100, end 200 and uid 1000 give "get total byte by pkg list in [100, 200] with
 * uid(1000)".
 */
package app.traffic4;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ByteCountMessage extends Lambda implements Function0 {
    public final int uid;
    public final long startTime, endTime;

    public ByteCountMessage(long startTime, long endTime, int uid) {
        super(0);
        this.startTime = startTime;
        this.endTime = endTime;
        this.uid = uid;
    }

    @Override
    public final Object invoke() {
        return new StringBuilder("get total byte by pkg list in [").append(startTime)
                        .append(", ").append(endTime).append("] with uid(")
                .append(uid).append(')').toString();
    }
}
