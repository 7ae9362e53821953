/*
 * Stand-in for com.hihonor.android.util.IMonitorEx (the vendor's event-monitoring channel). No
 * monitoring service is here: a sent event is written to the log.
 */
package com.hihonor.android.util;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMonitorEx {
    /** One event being filled: its id and parameters. */
    public static class EventStreamEx {
        private final int mEventId;
        private final Map<String, Object> mParams = new LinkedHashMap<>();

        EventStreamEx(int eventId) {
            mEventId = eventId;
        }

        private EventStreamEx put(String key, Object value) {
            mParams.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, String value) {
            return put(key, value);
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, int value) {
            return put(key, value);
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, long value) {
            return put(key, value);
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, boolean value) {
            return put(key, value);
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, float value) {
            return put(key, value);
        }

        @Override
        public String toString() {
            return mEventId + " " + mParams;
        }
    }

    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    public static boolean sendEvent(EventStreamEx stream) {
        if (stream == null) {
            return false;
        }
        Log.i("IMonitor", "event " + stream);
        return true;
    }

    public static void closeEventStream(EventStreamEx stream) {
    }
}
