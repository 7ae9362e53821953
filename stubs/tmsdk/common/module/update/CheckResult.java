/*
 * Stand-in for tmsdk.common.module.update.CheckResult (STANDIN).
 */
package tmsdk.common.module.update;

public class CheckResult {
}
