/*
 * Stand-in for tmsdk.bg.module.flowcorrect.CodeName (STANDIN).
 */
package tmsdk.bg.module.flowcorrect;

public class CodeName {
}
