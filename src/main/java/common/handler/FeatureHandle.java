package common.handler;

/**
 * A feature loaded from the dynamic feature layer (e.g. the space cleaner behind ICynoLin); it is
 * handed back to its entry to be released.
 */
public interface FeatureHandle {
}
