/*
 * Mutable box that lets listeners created before a result exists read it later.
 */
package app.hideicon;

public final class ResultHolder {
    public ResultCallback result;

    public interface ResultCallback {

    }
}
