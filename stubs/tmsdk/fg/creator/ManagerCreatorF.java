/*
 * Stand-in for tmsdk.fg.creator.ManagerCreatorF (STANDIN).
 */
package tmsdk.fg.creator;

public class ManagerCreatorF {
}
