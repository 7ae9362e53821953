package voice.interaction;

import androidx.annotation.GuardedBy;

/**
 * Shared by handlers; finishInteraction clears interaction while holding lock. serviceFinished is
 * set once the voice service is destroyed, and from then on the service refuses commands.
 */
public final class InteractionState {
  public final Object lock = new Object();
  @GuardedBy("lock")
  public CommandHandler interaction;
  public volatile boolean serviceFinished;
}
