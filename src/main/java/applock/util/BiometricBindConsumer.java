/*
 * Adapts `bindBiometricId` to a `Consumer` of `Integer` ids for use in stream `forEach`. Kind 0
 * writes each id as type 1, and any other kind writes it as type 2, into the database given at
 * construction.
 */
package applock.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.function.Consumer;

public final class BiometricBindConsumer implements Consumer {
    public final int kind;
    public final SQLiteDatabase database;

    public BiometricBindConsumer(SQLiteDatabase database, Context context, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public final void accept(Object object) {
        // Only 0 is checked, so kind 1 and any other value both bind as type 2.
        switch (this.kind) {
            case 0:
                BiometricIdBindUtils.bindBiometricId(((Integer) object).intValue(), 1, this.database);
                return;
            default:
                BiometricIdBindUtils.bindBiometricId(((Integer) object).intValue(), 2, this.database);
                return;
        }
    }
}
