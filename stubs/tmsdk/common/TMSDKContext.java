/*
 * Stand-in for tmsdk.common.TMSDKContext (STANDIN).
 */
package tmsdk.common;

public class TMSDKContext {
}
