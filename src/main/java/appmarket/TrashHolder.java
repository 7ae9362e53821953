/*
 * Holds one mutable ScanResult2 reference, null until something assigns it.
 */
package appmarket;

import app.event.ScanResult2;

public final class TrashHolder {
    public ScanResult2 cleaner;
}
