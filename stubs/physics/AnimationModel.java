/*
 * Stand-in for physics.AnimationModel (the vendor animation library's base of a physical motion
 * model): position, velocity and acceleration over time (seconds) from a start to an end position.
 */
package physics;

public abstract class AnimationModel {
    protected float startPosition;
    protected float endPosition;

    public abstract float getPosition(float time);

    public abstract float getVelocity(float time);

    public abstract float getAcceleration(float time);

    public abstract boolean isAtEquilibrium(float time);

    /** Milliseconds until the motion settles. */
    public abstract float getEstimatedDuration();

    public float getStartPosition() {
        return startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }
}
