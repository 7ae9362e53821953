/*
 * Stand-in for tmsdk.bg.module.flowcorrect.IProfileCallback (STANDIN).
 */
package tmsdk.bg.module.flowcorrect;

public interface IProfileCallback {
}
