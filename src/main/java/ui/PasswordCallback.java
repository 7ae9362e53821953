package ui;

/**
 * Receives what the user does in a password input.
 */
public interface PasswordCallback {
    /**
     * The entered password matched.
     */
    void onPasswordVerified();

    /**
     * The user submitted a password to be checked.
     */
    void onPasswordSubmitted(String password);

    /**
     * The user cancelled the input (the cancel character was typed); nothing to do by default.
     */
    default void onCancelInput() {
    }
}
