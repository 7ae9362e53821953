/*
 * Builds a log message lazily when invoked. Type 0 labels the list as sub-infos and any other type
 * labels it as a notification black list, each followed by the list's size. The list must be
 * non-null, since its size is read on every call.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import app.charge.FeatureFlags;
import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;

public final class MessageSupplier implements Function0 {
    public final int messageType;
    public final List list;

    public MessageSupplier(int messageType, ArrayList list) {
        this.messageType = messageType;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        // Each call builds a fresh string; nothing is cached between invocations.
        switch (this.messageType) {
            case 0: {
                List subInfos = this.list;
                StringBuilder builder = LogUtil.newBuilder("onCreate, subInfos size = ");
                builder.append(subInfos.size());
                return builder.toString();
            }
            default: {
                List blackList = this.list;
                boolean enabled = FeatureFlags.enabled;
                StringBuilder builder = LogUtil.newBuilder("clear super notification black list with size: ");
                builder.append(blackList.size());
                return builder.toString();
            }
        }
    }
}
