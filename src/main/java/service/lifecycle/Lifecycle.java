/*
 * Declares a single init hook for components with a lifecycle.
 */
package service.lifecycle;

public interface Lifecycle {
	void init();
}
