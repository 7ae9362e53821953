/*
 * Base for reportable events: subclasses set eventId and build the params string, and isValid
 * rejects null events and events still at DEFAULT_EVENT_ID.
 */
package com.hihonor.securitycenter.antivirus.utils.event;

public abstract class EventReport {
    public static final int DEFAULT_EVENT_ID = -1;
    public transient int eventId = -1;

    public abstract String constParams();

    public int getEventId() {
        return this.eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public static boolean isValid(EventReport info) {
        return info != null && info.eventId != -1;
    }
}
