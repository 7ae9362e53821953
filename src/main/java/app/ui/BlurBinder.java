package app.ui;

/**
 * BlurUtils under the name some screens import; all its members are BlurUtils'.
 */
public final class BlurBinder extends BlurUtils {
    private BlurBinder() {
    }
}
