/*
 * Stand-in for tmsdk.common.creator.ManagerCreatorC (STANDIN).
 */
package tmsdk.common.creator;

public class ManagerCreatorC {
}
