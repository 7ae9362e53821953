/*
 * Stand-in for tmsdk.common.module.update.IUpdateListener (STANDIN).
 */
package tmsdk.common.module.update;

public interface IUpdateListener {
}
