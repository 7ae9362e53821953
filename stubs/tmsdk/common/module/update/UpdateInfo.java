/*
 * Stand-in for tmsdk.common.module.update.UpdateInfo (one file of the security SDK's virus-base
 * update).
 */
package tmsdk.common.module.update;

public class UpdateInfo {
    public String fileName;
    public String url;
}
