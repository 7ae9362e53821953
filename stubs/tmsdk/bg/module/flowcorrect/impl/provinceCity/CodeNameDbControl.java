/*
 * Stand-in for tmsdk.bg.module.flowcorrect.impl.provinceCity.CodeNameDbControl (STANDIN).
 */
package tmsdk.bg.module.flowcorrect.impl.provinceCity;

public class CodeNameDbControl {
}
