/*
 * Stand-in for tmsdk.common.module.update.UpdateManager (STANDIN).
 */
package tmsdk.common.module.update;

public class UpdateManager {
}
