package app.toast;

/**
 * ToastUtils under the name some screens import; all its members are ToastUtils'.
 */
public final class ToastUtil extends ToastUtils {
    private ToastUtil() {
    }
}
