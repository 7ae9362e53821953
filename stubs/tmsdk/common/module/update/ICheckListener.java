/*
 * Stand-in for tmsdk.common.module.update.ICheckListener (STANDIN).
 */
package tmsdk.common.module.update;

public interface ICheckListener {
}
