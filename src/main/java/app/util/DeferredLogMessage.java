/*
 * Builds log text only when invoke() is called, so callers can pass it to lazy logging methods.
 * The constructor that is used sets type, which picks the message. Type 0 logs a package name and
 * its uid. Any other type logs an item type and an array of sizes.
 */
package app.util;

import java.util.Arrays;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;

public final class DeferredLogMessage implements Function0 {
    // selects which message is built
    public final int type;
    /**
     * The uid for type 0, or the item type for type 1.
     */
    public final int number;
    public final Object data;

    /**
     * Type 0: number is a uid and packageNames[0] is logged, so packageNames must have at least one entry.
     */
    public DeferredLogMessage(int number, String[] packageNames) {
        this.type = 0;
        this.data = packageNames;
        this.number = number;
    }

    /**
     * Type 1: number is the item type and sizes is logged in full through Arrays.toString. A null
     * array is printed as "null".
     */
    public DeferredLogMessage(long[] sizes, int number) {
        this.type = 1;
        this.number = number;
        this.data = sizes;
    }

    @Override
    public final Object invoke() {
        StringBuilder result = null;
        switch (this.type) {
            case 0:
                String[] packageNames = (String[]) data;
                int number = this.number;
                result = LogUtil.newBuilder("get package name ");
                result.append(packageNames[0]).append(" with uid").append(number);
                return result.toString();
            // Handles every type other than 0, so only type 1 reaches it through the constructors.
            default:
                int itemType = this.number;
                long[] sizes = (long[]) this.data;
                result = LogUtil.newBuilder("createItem(): itemType: ").append(itemType).append(",size: ");
                result.append(Arrays.toString(sizes));
                return result.toString();
        }
    }
}
