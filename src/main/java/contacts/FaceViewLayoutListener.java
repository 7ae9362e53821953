/*
 * Keeps one process-wide watcher that registers a single content observer on the contacts URI the
 * first time an observer is added. Phone-book changes are debounced on a dedicated background
 * thread, and each update asks every observer for its stored tables, looks up each number's
 * current name, and calls back only with the tables and numbers whose names differ.
 */
package contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log2.Logger2;

/**
 * Watches the phone book for the registered ContactObservers. After a change (changes within a
 * second are taken together) each observer's numbers are looked up again, and the entries whose
 * phone-book name differs from the stored one are handed back to it with the new name.
 */
public final class FaceViewLayoutListener {
    private static final String TAG = "ContactsWatcher";
    private static final long DELAY_MS = 1000L;
    private static FaceViewLayoutListener instance;

    private final Context context;
    private final List<ContactObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler handler;
    /**
     * One Runnable instance is kept so removeCallbacks can find and drop the pending post.
     */
    private final Runnable updateTask = this::updateObservers;
    /**
     * Set only after registration succeeds; after a SecurityException it stays false, so a later
     * registerObserver tries again.
     */
    private boolean watching;

    private FaceViewLayoutListener(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized FaceViewLayoutListener getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity.
            instance = new FaceViewLayoutListener(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerObserver(ContactObserver observer) {
        // Null and already registered observers are ignored.
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (!watching) {
            try {
                context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                        new ContentObserver(handler) {
                            @Override
                            public void onChange(boolean selfChange) {
                                // A burst of changes yields one update: changes at 0 ms and 600 ms
                                // give a single run at 1600 ms.
                                handler.removeCallbacks(updateTask);
                                handler.postDelayed(updateTask, DELAY_MS);
                            }
                        });
                watching = true;
            } catch (SecurityException e) {
                Logger2.warn(TAG, "registerObserver: No access to the contacts.");
            }
        }
    }

    public void unregisterObserver(ContactObserver observer) {
        // The list is a CopyOnWriteArrayList, so a pass already running keeps its snapshot and may
        // still call a just removed observer once.
        observers.remove(observer);
    }

    private void updateObservers() {
        for (ContactObserver observer : observers) {
            ArrayList<ContactResult> changed = new ArrayList<>();
            for (Object item : observer.loadLocalContacts()) {
                // Each item must be a ContactResult whose map holds String keys and values, or the
                // casts throw.
                ContactResult result = (ContactResult) item;
                Map<String, String> renamed = new HashMap<>();
                for (Object entry : result.contacts.entrySet()) {
                    Map.Entry pair = (Map.Entry) entry;
                    String number = (String) pair.getKey();
                    String name = lookupName(number);
                    // A number with no contact looks up as "", so a stored null name differs and
                    // is reported as "" on every update.
                    if (!TextUtils.equals(name, (String) pair.getValue())) {
                        renamed.put(number, name);
                    }
                }
                if (!renamed.isEmpty()) {
                    changed.add(new ContactResult(renamed, result.tag));
                }
            }
            if (!changed.isEmpty()) {
                observer.onContactsChange(changed);
            }
        }
    }

    /** The phone-book name of the number, "" when it is no contact's. */
    private String lookupName(String number) {
        // An empty number is not queried and counts as having no contact.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name == null ? "" : name;
            }
        } catch (IllegalArgumentException | SecurityException e) {
            Logger2.warn(TAG, "lookupName: Query failed.");
        }
        return "";
    }
}
