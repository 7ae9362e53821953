package listener;

/**
 * A content fragment that is told when its host activity's window gains or loses focus.
 */
public interface OnWindowFocusChangedListener {
    void onWindowFocusChanged(boolean hasFocus);
}
