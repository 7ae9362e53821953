/*
 * Returns a copy of an app icon widened on the right and marked with a badge drawable in its
 * lower-right area, or empty when the icon or activity is null. The badge side is 0.317 of the
 * icon size, truncated. The new bitmap is wider than the icon by half the badge width, so the
 * badge can overhang the icon's right edge.
 */
package app.risk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.antivirus.ui.RingAdjustActivity;
import com.hihonor.systemmanager.R;

import java.util.Optional;

import app.log2.Logger2;

public final class MaliciousBadgeHelper {

    @NonNull
    public static Optional addBadge(RingAdjustActivity context, Drawable drawable) {
        if (drawable != null) {
            if (context != null) {
                Drawable badge = context.getDrawable(R.drawable.ic_malicious_badge);
                // Example: a 100 by 100 icon gives a badge side of int(31.7) = 31, left = 100 -
                // 31*3/4 = 77 and top = 100 - 31 = 69. The badge therefore spans 77 to 108 across
                // and 69 to 100 down.
                Rect rect = new Rect(
                        drawable.getIntrinsicWidth()
                                - Float.valueOf((drawable.getIntrinsicWidth() * 0.317f))
                                        .intValue()
                                        * 3
                                        / 4,
                        drawable.getIntrinsicHeight()
                                - Float.valueOf((drawable.getIntrinsicHeight() * 0.317f))
                                        .intValue(),
                        (drawable.getIntrinsicWidth()
                                        - Float.valueOf(
                                                        (drawable.getIntrinsicWidth()
                                                                * 0.317f))
                                                .intValue()
                                                * 3
                                                / 4)
                                + Float.valueOf((drawable.getIntrinsicWidth() * 0.317f))
                                        .intValue(),
                        (drawable.getIntrinsicHeight()
                                        - Float.valueOf((drawable.getIntrinsicHeight() * 0.317f))
                                                .intValue())
                                + Float.valueOf((drawable.getIntrinsicHeight() * 0.317f))
                                        .intValue());

                // Continuing the example, the bitmap becomes 100 + 15 = 115 wide and 100 high, and
                // the icon is drawn at its original size in the left 100 pixels.
                int width = rect.width() / 2;
                int intrinsicWidth = drawable.getIntrinsicWidth() + width;
                int intrinsicHeight = drawable.getIntrinsicHeight();
                Bitmap badgedBitmap =
                        Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(badgedBitmap);
                drawable.setBounds(0, 0, intrinsicWidth - width, intrinsicHeight);
                drawable.draw(canvas);

                Rect badgedBounds = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
                // A badge that would fall outside the new bitmap is only logged, and the widened
                // icon is returned without it.
                Boolean outOfBounds = Boolean.valueOf(
                        rect.left < 0
                                || rect.top < 0
                                || rect.width() > intrinsicWidth
                                || rect.height() > intrinsicHeight);
                if (outOfBounds.booleanValue()) {
                    Logger2.logInfo(
                            "MaliciousAppHelper",
                            "Badge location " +
                            rect +
                            " not in badged drawable bounds " +
                            badgedBounds);
                } else {
                    // The badge is drawn at the origin and moved into place by translating the
                    // canvas, which save and restore undo afterwards.
                    badge.setBounds(0, 0, rect.width(), rect.height());
                    canvas.save();
                    canvas.translate(rect.left, rect.top);
                    badge.draw(canvas);
                    canvas.restore();
                }

                Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), badgedBitmap);
                // Bitmap icons pass their bitmap's density to the result, so it scales like the
                // source.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable sourceDrawable = (BitmapDrawable) drawable;
                    ((BitmapDrawable) bitmapDrawable)
                            .setTargetDensity(
                                    sourceDrawable.getBitmap().getDensity());
                }
                return Optional.ofNullable(bitmapDrawable);
            }
        }
        return Optional.empty();
    }
}
