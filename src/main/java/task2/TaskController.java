/*
 * Contract for a controllable task: lifecycle calls, state, priority and delay queries, event
 * handling and its AuthType session.
 */
package task2;

import android.os.Bundle;

import auth.AuthType;

import java.util.List;

public interface TaskController {
    void reset();

    void init();

    List<Integer> getIds();

    String getName();

    int getState();

    int getPriority();

    boolean isActive();

    boolean cancel();

    boolean handleEvent(int what, Bundle args);

    long getDelay();

    AuthType getSession();

    void release();
}
