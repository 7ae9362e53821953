/*
 * Stand-in for com.hihonor.android.content.pm.IPackageDataObserverEx (the vendor SDK's wrapper over
 * the hidden IPackageDataObserver). Bridges the system callback to onRemoveCompleted.
 */
package com.hihonor.android.content.pm;

import android.content.pm.IPackageDataObserver;

public abstract class IPackageDataObserverEx {
    private final IPackageDataObserver mObserver = new IPackageDataObserver.Stub() {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            IPackageDataObserverEx.this.onRemoveCompleted(packageName, succeeded);
        }
    };

    public IPackageDataObserverEx() {
    }

    public void onRemoveCompleted(String packageName, boolean succeeded) {
    }

    public IPackageDataObserver getObserver() {
        return mObserver;
    }
}
