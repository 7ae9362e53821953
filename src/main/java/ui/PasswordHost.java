package ui;

/**
 * A password screen: the host of the keypad and of the password input.
 */
public interface PasswordHost extends KeypadListener {
}
