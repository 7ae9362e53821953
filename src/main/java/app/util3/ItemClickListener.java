package app.util3;

/**
 * The click listener a privacy summary/detail item hands to its holder; items supply their own
 * implementation.
 */
public interface ItemClickListener {
}
