/*
 * Builds a package event report with event id 4022, carrying calling package, target package,
 * scene and extras strings. constParams serializes the whole object to JSON with Gson under the
 * SerializedName keys, such as "CALLINGPACKAGE".
 */
package app.report;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.hihonor.securitycenter.antivirus.utils.event.EventReport;

/**
 * 包事件上报类
 */
public final class PackageEventReport extends EventReport {

    /**
     * 扩展字段
     */
    @SerializedName("EXTRAS")
    private String extras;

    /**
     * 场景
     */
    @SerializedName("SCENES")
    private String scenes;

    /**
     * 调用者包名
     */
    @SerializedName("CALLINGPACKAGE")
    private String callingPackage;

    /**
     * 目标包名
     */
    @SerializedName("TARGETPACKAGE")
    private String targetPackage;

    /**
     * 事件ID
     */
    public PackageEventReport() {
        // eventId is an inherited field from EventReport, set here so every instance reports as
        // event 4022.
        eventId = 4022;
    }

    /**
     * 设置扩展字段
     * @param extras 扩展字段
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * 设置调用者包名
     * @param callingPackage 包名
     */
    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    /**
     * 设置目标包名
     * @param targetPackage 包名
     */
    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * 设置场景
     * @param scenes 场景
     */
    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    @Override
    public String constParams() {
        // A new Gson is made per call. Its defaults skip null fields, so a setter that was never
        // called leaves its key out. Non-static, non-transient fields declared in EventReport are
        // serialized too.
        return new Gson().toJson(this);
    }
}
