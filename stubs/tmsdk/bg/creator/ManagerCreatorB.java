/*
 * Stand-in for tmsdk.bg.creator.ManagerCreatorB (STANDIN).
 */
package tmsdk.bg.creator;

public class ManagerCreatorB {
}
