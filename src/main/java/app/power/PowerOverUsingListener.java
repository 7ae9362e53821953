/*
 * Declares callbacks for one package's power over-use report, or for an error message.
 */
package app.power;

public interface PowerOverUsingListener {
    void onPowerOverUsing(String pkg, int state, long start, long end, String schemeInfo);

    void onError(String message);

}
