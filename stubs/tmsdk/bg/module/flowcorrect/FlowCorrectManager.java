/*
 * Stand-in for tmsdk.bg.module.flowcorrect.FlowCorrectManager (STANDIN).
 */
package tmsdk.bg.module.flowcorrect;

public class FlowCorrectManager {
}
