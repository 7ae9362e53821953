/*
 * Preference that shows a guide image in its bound layout, sized to a third of the screen height
 * and mirrored for right-to-left layouts. onBindView finds the image view and calls loadImage,
 * which reads the real display metrics and then sets the view's size and image.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.log2.Logger2;
class ImagePreference extends Preference {
    private static final String TAG = "ImagePreference";

    public HwImageView backgroundView;

    static {
        SystemPropertiesEx.get("ro.build.characteristics", "default").contains("tablet");
    }

    public ImagePreference(Context context) {
        super(context);
    }

    public ImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);
        backgroundView = view.findViewById(R.id.harassment_background);
        loadImage();
    }

    /**
     * Returns without change when the view isn't bound, the configuration is missing, or no window
     * manager or display yields metrics.
     */
    public final void loadImage() {
        if (backgroundView == null) {
            Logger2.error(TAG, "loadImageView: View is null.");
            return;
        }
        Context context = getContext();
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return;
        }
        DisplayMetrics metrics = null;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
            }
        }
        if (metrics == null) {
            Logger2.error(TAG, "loadImageView: The displayMetrics is null.");
            return;
        }

        LinearLayout.LayoutParams layoutParams;
        Bitmap bitmap;
        // The height is a third of the real screen height, system bars included, using integer
        // division: 2400 px gives 800, and 2401 also gives 800.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels / 3);
        backgroundView.setLayoutParams(layoutParams);

        // For RTL the bitmap is decoded and flipped with a horizontal scale of -1; if decoding
        // fails the view gets a null bitmap. Other directions use the resource directly.
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pm_block_guide);
            AppCompatImageView imageViewEx = (AppCompatImageView) backgroundView;
            // Mirror the image horizontally for right-to-left layouts.
            if (bitmap == null) {
                Logger2.error(TAG, "reverseBmp: Bitmap is null.");
            } else {
                Matrix matrix = new Matrix();
                matrix.postScale(-1.0F, 1.0F);
                // The mirrored copy keeps the full width and height, and the filter flag smooths
                // the transform.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            imageViewEx.setImageBitmap(bitmap);
        } else {
            backgroundView.setImageResource(R.drawable.pm_block_guide);
        }
    }
}
