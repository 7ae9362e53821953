/*
 * Shared fields of a parsed record, plus the base validity check: name and package must be
 * non-empty, the timestamp non-negative, opType 0 to 3, and count above zero.
 */
package records;

import android.text.TextUtils;

public abstract class BaseRecord {

    public int count;
    // 记录类型
    public int type;
    public String name;
    // 何时
    public long timestamp;
    // 目标应用
    public String packageName;
    // 目标应用id
    public int uid;
    // 操作类型，有效范围 0~3
    public int opType;

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && timestamp >= 0L && !TextUtils.isEmpty(packageName)
                && opType >= 0 && opType <= 3 && count > 0;
    }

    public int getOpType() {
        return opType;
    }
}
