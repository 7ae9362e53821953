/*
 * Extends the auth view listener contract without adding methods, and nests an empty marker
 * interface.
 */
package app.authview;

public interface AuthViewBase extends AuthViewListener {
    
    interface AuthViewMarker {
    }
}
