/*
 * Replaces a text item with the mask when its string equals any secret exactly, otherwise keeps
 * it; used with List.replaceAll on event text.
 */
package app.accessibility;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class MaskTextOperator implements UnaryOperator<CharSequence> {

    public final CharSequence mMask;
    public final List<CharSequence> mSecrets;

    public MaskTextOperator(ArrayList<CharSequence> secrets, String mask) {
        this.mSecrets = secrets;
        this.mMask = mask;
    }

    @Override
    public CharSequence apply(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        } else {
            final List<CharSequence> secrets = mSecrets;
            final CharSequence mask = mMask;
            for (CharSequence secretText: secrets) {
                // Compared through toString, so spans and styling are ignored and only the
                // characters must match.
                if (secretText.toString().equals(text.toString())) {
                    return mask;
                }
            }
            return text;
        }
    }
}
