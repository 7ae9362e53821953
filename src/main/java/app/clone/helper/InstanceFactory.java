package app.clone.helper;

import android.content.Context;

import app.context2.SystemUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda implements Function0 {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    /**
     * Called once by the lazy holder. It builds the singleton from the application-wide
     * SystemUtils.appContext.
     */
    @Override
    public final Object invoke() {
        Context appContext = SystemUtils.appContext;
        return new PermissionCloneHelper(appContext);
    }
}
