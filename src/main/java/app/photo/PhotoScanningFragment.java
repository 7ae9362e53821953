/*
 * Hosts the photo scanning screen and forwards its lifecycle to observers kept by a lazily created
 * dispatcher. The created view goes to the dispatcher, each observer is started on resume, and
 * each is released on destroy.
 */
package app.photo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.log.HwLog2;

public final class PhotoScanningFragment extends Fragment {
    public LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Created on first use through the factory below, so every lifecycle method shares one
     * dispatcher.
     */
    public final Lazy presenterLazy = LazyKt.lazy(PresenterFactory.INSTANCE);

    static final class PresenterFactory extends Lambda<ViewCreatedDispatcher> implements Function0<ViewCreatedDispatcher> {
        public static final PresenterFactory INSTANCE = new PresenterFactory();

        PresenterFactory() {
            super(0);
        }

        @Override
        public final ViewCreatedDispatcher invoke() {
            return new ViewCreatedDispatcher(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared on every view teardown, so it holds entries only while a view exists.
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HwLog2.infoLog("PhotoScanningFragment", "onViewCreated");
        // The dispatcher is created here even when the view is null, before the early return.
        ViewCreatedDispatcher presenter = (ViewCreatedDispatcher) this.presenterLazy.getValue();
        if (view == null) {
            return;
        }
        presenter.notifyViewCreated(view, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HwLog2.infoLog("PhotoScanningFragment", "onResume");
        ViewCreatedDispatcher dispatcher = (ViewCreatedDispatcher) this.presenterLazy.getValue();
        // Null entries in the observer list are skipped, both here and in onDestroy.
        for (PhotoScanningCallback callback : dispatcher.observers) {
            if (callback != null) {
                callback.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HwLog2.infoLog("PhotoScanningFragment", "onDestroy");
        for (PhotoScanningCallback callback : ((ViewCreatedDispatcher) this.presenterLazy.getValue()).observers) {
            if (callback != null) {
                callback.release();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null when no inflater is given; the layout is inflated without attaching it to
        // the container, leaving that to the fragment manager.
        if (inflater != null) {
            return inflater.inflate(R.layout.fragment_photo_scanning_layout, container, false);
        }
        return null;
    }
}
