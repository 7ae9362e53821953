package app.toast;

/**
 * ToastUtils under the name some screens import; all its members are ToastUtils'.
 */
public final class ToastHelper extends ToastUtils {
    private ToastHelper() {
    }
}
