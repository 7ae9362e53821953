package ui;

/**
 * The host the app-lock keypad (PasswordKeypad) reports its keys to.
 */
public interface KeypadListener extends ToolbarHost {
}
