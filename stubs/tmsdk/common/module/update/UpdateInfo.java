/*
 * Stand-in for tmsdk.common.module.update.UpdateInfo (STANDIN).
 */
package tmsdk.common.module.update;

public class UpdateInfo {
}
