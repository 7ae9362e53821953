/*
 * Passes a newly created fragment view to two photo callbacks, made by
 * EnvironmentUtil.createPhotoBuilder with arguments 1 and 2, and calls bind on each with the
 * dispatcher's own type.
 */
package app.photo;

import android.app.Fragment;
import android.view.View;

import app.callback.EnvironmentUtil;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewCreatedDispatcher {
    public final ArrayList<PhotoScanningCallback> observers;

    public final int type;

    public ViewCreatedDispatcher(int type) {
        this.type = type;
        ArrayList<PhotoScanningCallback> arrayList = new ArrayList<>();
        // Each dispatcher builds its own pair at construction; bind then runs in list order, first
        // 1 then 2, and the loop skips null entries.
        arrayList.add(EnvironmentUtil.createPhotoBuilder(1));
        arrayList.add(EnvironmentUtil.createPhotoBuilder(2));
        this.observers = arrayList;
    }

    public final void notifyViewCreated(View view, Fragment fragment) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Iterator<PhotoScanningCallback> it = this.observers.iterator();
        while (it.hasNext()) {
            PhotoScanningCallback photoScanningCallback = it.next();
            if (photoScanningCallback != null) {
                photoScanningCallback.bind(this.type, view, fragment);
            }
        }
    }
}
