/*
 * Stand-in for physics.ModelTag (marks an interpolator whose motion model is set by its subclass).
 */
package physics;

public class ModelTag {
}
