/*
 * Queries one interception figure from DbAdapter and posts the result to the activity's handler.
 * The action picks the query: 0 checks for any intercepted content (message 4, Boolean), 1 counts
 * unread messages (message 2, Integer), and any other value counts unread calls (message 3,
 * Integer).
 */
package com.hihonor.harassmentinterception.ui;

import app.harassment.db.DbAdapter;

public final class InterceptionRefreshTask
    implements Runnable {
    public final int action;
    public final InterceptionActivityBase base;

    public InterceptionRefreshTask(InterceptionActivityBase base, int action) {
        this.action = action;
        this.base = base;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // getAndSet claims the flag atomically, so a run that finds this query already
                // underway skips it instead of running it a second time at once.
                if (!base.interceptedFlag.getAndSet(true)) {
                    boolean hasInterceptedContent =
                        DbAdapter.hasInterceptedContent(base);
                    base.handler.obtainMessage(4,
                        Boolean.valueOf(hasInterceptedContent)).sendToTarget();
                    base.interceptedFlag.set(false);
                }
                break;
            case 1:
                if (!base.unreadMsgFlag.getAndSet(true)) {
                    int unreadMsgCount = DbAdapter.getUnreadMsgCount(base);
                    base.handler.obtainMessage(2,
                        Integer.valueOf(unreadMsgCount)).sendToTarget();
                    base.unreadMsgFlag.set(false);
                }
                break;
            default:
                if (!base.unreadCallFlag.getAndSet(true)) {
                    int unreadCallCount = DbAdapter.getUnreadCallCount(base);
                    base.handler.obtainMessage(3,
                        Integer.valueOf(unreadCallCount)).sendToTarget();
                    base.unreadCallFlag.set(false);
                }
        }
    }
}
