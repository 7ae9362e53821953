package animation.scene;

/**
 * Exceptions for all anim scene-related operation
 *
 */
public final class AnimSceneException extends Exception {
    /**
     * AnimScene wraps all its parse and lookup failures in this checked type.
     */
    public AnimSceneException() { }

    public AnimSceneException(String message) {
        super(message);
    }
}
