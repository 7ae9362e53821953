/*
 * Stand-in for physics.AnimationFrame (one sample of a motion model: time, position, velocity and
 * acceleration).
 */
package physics;

public class AnimationFrame {
    public final float time;
    public final float position;
    public final float velocity;
    public final float acceleration;

    public AnimationFrame(float time, float position, float velocity, float acceleration) {
        this.time = time;
        this.position = position;
        this.velocity = velocity;
        this.acceleration = acceleration;
    }
}
