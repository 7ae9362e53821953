package ui;

/**
 * Told which way the user chose on the app-lock intro: 1 a custom password, 2 the lock-screen
 * password.
 */
public interface StepListener {
    void onStep(int step);
}
