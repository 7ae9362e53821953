/*
 * Callbacks a lockout countdown sends: remaining-time ticks, then completion.
 */
package app.lockout;

public interface LockoutObserver {
  void onTick(TimeRemaining timeRemaining);

  void onFinished();
}
