/*
 * Registers with Glide a loader that turns a SimpleAppInfo into its app icon Drawable.
 * registerComponents puts AppIconLoaderFactory in front of other loaders for that model; the
 * factory builds an AppIconModelLoader, whose LoadData pairs a cache key made from the model with
 * an AppIconFetcher. The fetcher obtains the icon synchronously inside loadData and reports either
 * the Drawable or a failure. The module uses the older GlideModule interface, hence the
 * deprecation suppression.
 */
package com.hihonor.securitycenter.privacy.utils.appiconutil;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.signature.ObjectKey;

import app.icon.AppIconSupplier;
import app.icon.SimpleAppInfo;

/**
 * Teaches Glide to load app icons: a SimpleAppInfo model (package name and user) is fetched as the
 * app's icon drawable through AppIconSupplier. Glide finds this module through the manifest
 * meta-data entry whose value is "GlideModule".
 */
@SuppressWarnings("deprecation")
public final class AppIconGlideModule implements GlideModule {

    /**
     * No builder options are changed; the default Glide setup is kept.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend puts this loader first among any that handle SimpleAppInfo to Drawable, so it is
        // tried before the others.
        registry.prepend(SimpleAppInfo.class, Drawable.class, new AppIconLoaderFactory());
    }

    static final class AppIconLoaderFactory implements ModelLoaderFactory<SimpleAppInfo, Drawable> {
        @NonNull
        @Override
        public ModelLoader<SimpleAppInfo, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader keeps no state, so a new one per build is enough.
            return new AppIconModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    static final class AppIconModelLoader implements ModelLoader<SimpleAppInfo, Drawable> {
        /**
         * Width, height and options are ignored, so one icon serves every requested size.
         */
        @Override
        public LoadData<Drawable> buildLoadData(@NonNull SimpleAppInfo model, int width, int height,
                @NonNull Options options) {
            // The key holds the package, user and theme flag, so a theme change loads anew.
            return new LoadData<>(new ObjectKey(model.clone()), new AppIconFetcher(model));
        }

        @Override
        public boolean handles(@NonNull SimpleAppInfo model) {
            // Accepts every SimpleAppInfo, so Glide never falls back to another loader for this
            // model.
            return true;
        }
    }

    /**
     * Hands Glide the icon of its model.
     */
    public static final class AppIconFetcher implements DataFetcher<Drawable> {
        public final SimpleAppInfo model;

        AppIconFetcher(SimpleAppInfo model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
            // The supplier is given the fetcher itself; a result that is null or not a Drawable
            // reports a failure naming the package.
            Object icon = new AppIconSupplier(this).get();
            if (icon instanceof Drawable) {
                callback.onDataReady((Drawable) icon);
            } else {
                callback.onLoadFailed(new IllegalStateException("no icon for " + model.packageName));
            }
        }

        @Override
        public void cleanup() {
        }

        /**
         * The icon is obtained within loadData, so there is no running work left to cancel.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide that the data came from the device, not from the network.
            return DataSource.LOCAL;
        }
    }
}
