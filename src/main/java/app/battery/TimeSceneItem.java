/*
 * Holds one time-scene record as four mutable public fields. toString renders them as a single
 * brace-delimited string, built on a StringBuilder that LogUtil.newBuilder seeds with the class
 * name and first key.
 */
package app.battery;

import app.helper.LogUtil;

public final class TimeSceneItem {

    public int type;

    public int number;
    public double currentValue;

    public String recordType;

    @Override
    public final String toString() {
        StringBuilder builder = LogUtil.newBuilder("TimeSceneItem{type=");
        builder.append(this.type);
        builder.append(", number=");
        builder.append(this.number);
        builder.append(", currentValue=");
        builder.append(this.currentValue);
        builder.append(", recordType='");
        // recordType is wrapped in single quotes, so a null value prints as 'null'.
        builder.append(this.recordType).append('\'').append('}');
        return builder.toString();
    }
}
