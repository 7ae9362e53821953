/*
 * Stores a string value under one of two preference keys, picked by the slot fixed at
 * construction, through the given editor; nothing is saved until the editor is applied or
 * committed.
 */
package app.privacy;

import android.content.SharedPreferences;

import java.util.function.Consumer;

public final class MmsVibratorWriter implements Consumer {
    public final int slot;
    public final SharedPreferences.Editor editor;

    public MmsVibratorWriter(SharedPreferences.Editor editor, int slot) {
        this.slot =  slot;
        this.editor =  editor;
    }

    @Override
    public final void accept( Object vibration) {
        // Slot 0 writes mms_vibrator0 and every other slot, negatives included, writes
        // mms_vibrator1; a value that is not a String fails the cast with ClassCastException.
        switch (this.slot){
            case 0:
                this.editor.putString("mms_vibrator0", (String) vibration);
                return;
            default:
                this.editor.putString("mms_vibrator1", (String) vibration);
                return;
        }
    }
}
