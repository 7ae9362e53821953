/*
 * Stand-in for com.hihonor.android.content.pm.IPackageDeleteObserverEx (the vendor SDK's wrapper over
 * the hidden IPackageDeleteObserver). Bridges the system callback to packageDeleted.
 */
package com.hihonor.android.content.pm;

import android.content.pm.IPackageDeleteObserver;

public abstract class IPackageDeleteObserverEx {
    private final IPackageDeleteObserver mObserver = new IPackageDeleteObserver.Stub() {
        @Override
        public void packageDeleted(String packageName, int returnCode) {
            IPackageDeleteObserverEx.this.packageDeleted(packageName, returnCode);
        }
    };

    public IPackageDeleteObserverEx() {
    }

    public void packageDeleted(String packageName, int returnCode) {
    }

    public IPackageDeleteObserver getObserver() {
        return mObserver;
    }
}
