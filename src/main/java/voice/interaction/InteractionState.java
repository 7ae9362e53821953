package voice.interaction;

import androidx.annotation.GuardedBy;

/**
 * Shared by handlers; finishInteraction clears interaction while holding lock.
 */
public final class InteractionState {
  public final Object lock = new Object();
  @GuardedBy("interactionLock")
  public CommandHandler interaction;
  public volatile boolean serviceFinished;
}
