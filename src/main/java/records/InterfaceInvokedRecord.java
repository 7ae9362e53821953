/*
 * Parses a nine-field record of an app calling an interface method. Beyond the base checks, it is
 * valid only with type 4 and non-empty interface and method names. A null or wrong-length array,
 * or any bad number, leaves count at 0, so isValid rejects it.
 */
package records;

import android.text.TextUtils;

import app.log2.Logger2;

public final class InterfaceInvokedRecord extends BaseRecord {

    public String interfaceName;

    public String methodName;

    public InterfaceInvokedRecord(String[] arr) {
        if (arr == null || arr.length != 9) {
            return;
        }
        try {
            type = Integer.parseInt(arr[0]);
            name = arr[1];
            timestamp = Long.parseLong(arr[2]);

            packageName = arr[3];
            uid = Integer.parseInt(arr[4]);
            interfaceName = arr[5];
            methodName = arr[6];
            opType = Integer.parseInt(arr[7]);
            count = Integer.parseInt(arr[8]);
        } catch (NumberFormatException e) {
            Logger2.logError("InterfaceInvokedRecord", "parseRecordStr: NumberFormatException " + e.getMessage());
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && type == 4
                && !TextUtils.isEmpty(interfaceName) && !TextUtils.isEmpty(methodName);
    }
}
