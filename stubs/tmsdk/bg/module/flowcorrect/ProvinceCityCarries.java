/*
 * Stand-in for tmsdk.bg.module.flowcorrect.ProvinceCityCarries (STANDIN).
 */
package tmsdk.bg.module.flowcorrect;

public class ProvinceCityCarries {
}
