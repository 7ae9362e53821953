package app.bellero;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies a new empty ArrayList as the lazy initializer for BelleRoUploader's record list.
 */
public final class UploadRecordListProvider extends Lambda implements Function0 {
    public static final UploadRecordListProvider INSTANCE = new UploadRecordListProvider();

    public UploadRecordListProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
