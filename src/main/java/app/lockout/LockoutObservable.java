/*
 * Sends lockout countdown events to registered LockoutObserver instances, using the observer list
 * and lock inherited from android.database.Observable. Ticks carry a TimeRemaining; the finish
 * event carries nothing.
 */
package app.lockout;

import android.database.Observable;

import java.util.ArrayList;
import java.util.Iterator;

public final class LockoutObservable extends Observable<LockoutObserver> {
  public final void notifyFinished() {
    ArrayList localArrayList = new ArrayList();
    synchronized (mObservers) {
      // Observers are copied to a snapshot and called from it, but the lock is still held while
      // the callbacks run.
      localArrayList.addAll(mObservers);
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext()) {
        LockoutObserver localObserver = (LockoutObserver) localIterator.next();
        localObserver.onFinished();
      }
    }
    localArrayList.clear();
  }

  public final void notifyTick(TimeRemaining paramTimeRemaining) {
    synchronized (mObservers) {
      // Unlike notifyFinished, ticks walk the live list directly while holding the lock.
      Iterator localIterator = mObservers.iterator();
      while (localIterator.hasNext()) {
        LockoutObserver localObserver = (LockoutObserver) localIterator.next();
        localObserver.onTick(paramTimeRemaining);
      }
      return;
    }
  }

  public final boolean isRegistered(LockoutObserver paramObserver) {
    if (paramObserver == null) {
      throw new IllegalArgumentException("The observer is null.");
    }
    synchronized (mObservers) {
      return mObservers.contains(paramObserver);
    }
  }
}
