package ui;

/**
 * The screen that owns the app-lock keypad; its keys hand their digits and deletes to it
 * (ToolbarButtonListener, which works on it as the password fragment).
 */
public interface ToolbarHost {
}
