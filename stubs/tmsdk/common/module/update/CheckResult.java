/*
 * Stand-in for tmsdk.common.module.update.CheckResult (the files an update check found newer).
 */
package tmsdk.common.module.update;

import java.util.ArrayList;
import java.util.List;

public class CheckResult {
    public List<UpdateInfo> mUpdateInfoList = new ArrayList<>();
}
