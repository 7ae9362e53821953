package focus;

/**
 * A fragment that wants its activity's window focus changes; the hosting activity forwards them.
 */
public interface WindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);
}
