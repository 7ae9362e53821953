package reader;

/**
 * Thrown when an animated value cannot be computed from its parameter.
 */
public class AnimationException extends Exception {

    public AnimationException(String message) {
        super(message);
    }
}
