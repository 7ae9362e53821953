package app.photo;

/**
 * An owner of a HeaderMessageHandler: the photo header (mode 0) or a photo category (other modes).
 */
public interface PhotoObserver {
}
