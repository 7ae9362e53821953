/*
 * Joins the state callback and listener contracts in one type.
 */
package task2;

public interface TaskCallback extends TaskStateCallback, TaskListener {

}
