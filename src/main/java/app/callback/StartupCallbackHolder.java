/*
 * Keeps one ResultCallback in the shared SingletonHolder.INSTANCE; each setCallback call replaces
 * the previous callback, and null until set.
 */
package app.callback;


/**
 * 开机启动对结果的回调
 *
 */
public final class StartupCallbackHolder {
     public ResultCallback callback;

     public final void setCallback(ResultCallback callback) {
          this.callback = callback;
     }

     public static final class SingletonHolder {
          public static final StartupCallbackHolder INSTANCE = new StartupCallbackHolder();
     }
}
