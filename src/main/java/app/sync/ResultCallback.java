/*
 * Callback that receives one boolean outcome, named isAgreed, through result.
 */
package app.sync;

public interface ResultCallback {

    void result(boolean isAgreed);

}
