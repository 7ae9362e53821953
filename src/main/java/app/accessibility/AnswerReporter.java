/*
 * Throttles spoken countdown announcements. While hours or minutes remain, every call announces.
 * In the last minute, it announces only at 10-second steps from the first seconds value seen, and
 * only if more than 5 seconds passed since the last announcement. reset clears only that starting
 * point.
 */
package app.accessibility;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.lockout.TimeRemaining;

public final class AnswerReporter {
    public int mFirstAnnounceTime = -1;
    public int mLastAnnounceTime = -1;

    public void reset()
    {
        this.mFirstAnnounceTime = -1;
    }

    public void announce(@NonNull Context context, TimeRemaining remaining, String msg)
    {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (remaining == null) {
            return;
        }
        // Example: 0 h 2 min gives 2, so it announces, sets the start to 60 and the last time to
        // the rounded seconds left; 0 h 0 min takes the seconds path.
        int hoursOrMinutes = Math.max(remaining.mHour, remaining.mMinute);
        if (hoursOrMinutes > 0) {
            AccessibilityHelper.getInstance(context).sendAnnouncementEvent(msg);
            mFirstAnnounceTime = 60;
            mLastAnnounceTime = ((int) Math.round((double) remaining.mMillisUntilFinished / 1000.0));
        } else {
            announceIfDue(context, remaining.mSecond, msg);
        }
    }

    public void announceIfDue(@NonNull Context context, int seconds, String msg) {
        boolean intervalPassed = false;
        if ((TextUtils.isEmpty(msg)) || (seconds <= 0)) {
            return;
        }
        boolean flag = mLastAnnounceTime != -1;
        if ((!flag) || (mLastAnnounceTime - seconds > 5)) {
            intervalPassed = true;
        }
        int elapsed = mFirstAnnounceTime - seconds;
        // The first call always announces. Example: start 60, last 60, seconds 50 gives elapsed 10
        // and a gap of 10 > 5, so it speaks; seconds 55 gives elapsed 5 and is skipped.
        if ((mFirstAnnounceTime == -1) || ((elapsed >= 0) && (elapsed % 10 == 0) && intervalPassed)) {
            AccessibilityHelper.getInstance(context).sendAnnouncementEvent(msg);
            mLastAnnounceTime = seconds;
        }
        if (mFirstAnnounceTime == -1) {
            mFirstAnnounceTime = seconds;
        }
    }
}
