/*
 * Work for the hide-app screen, chosen by a type code: type 0 starts identity authentication and
 * reports action 2, and any other type builds a blurred backdrop. The backdrop path draws the
 * screen background and the activity's blurBackground view into a full-screen bitmap, shrinks it
 * to a tenth, wraps it in a BlurResult and sets that as the same view's background.
 */
package app.hideicon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import app.auth.IdentityAuthManager;
import blur.BlurHelper;
import blur.BlurResult;
import app.helper.SystemHelper;
import hideapp.util.HideAppReporter;
import app.log2.Logger2;

/**
 * 身份验证或生成弹窗模糊背景的任务
 *
 */
public final class PopupBlurTask implements Runnable {
    public final int type;

    public final HideAppIconActivity activity;

    public PopupBlurTask(HideAppIconActivity hideAppIconActivity, int type) {
        this.type = type;
        this.activity = hideAppIconActivity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                HideAppIconActivity hideAppIconActivity = this.activity;
                new IdentityAuthManager(hideAppIconActivity).startAuthentication();
                HideAppReporter.reportAction(2);
                return;
            default:
                HideAppIconActivity iconActivity = this.activity;
                HwImageView hwImageView = iconActivity.blurBackground;
                // Stays null if drawing fails, so the view's background is then set to null.
                BlurResult blurResult = null;
                try {
                    Point realScreenSize = SystemHelper.getRealScreenSize();
                    Bitmap screenBitmap =
                            Bitmap.createBitmap(realScreenSize.x, realScreenSize.y, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(screenBitmap);
                    BlurHelper.drawBackground(canvas, realScreenSize);
                    BlurHelper.drawView(canvas, realScreenSize, hwImageView);
                    // 缩放系数（0.1）与 1 的差不可忽略时先缩小位图
                    if (!(Math.abs(-0.9F) < 1.0E-8F)) {
                        Matrix matrix = new Matrix();
                        // A 0.1 scale turns a 1080x2340 capture into 108x234, one hundredth of the
                        // pixels.
                        matrix.setScale(0.1F, 0.1F);
                        Bitmap scaledBitmap =
                                Bitmap.createBitmap(
                                        screenBitmap,
                                        0,
                                        0,
                                        screenBitmap.getWidth(),
                                        screenBitmap.getHeight(),
                                        matrix,
                                        true);
                        // Scaling with a non-identity matrix produces a separate bitmap, so the
                        // full-size capture can be freed right away.
                        screenBitmap.recycle();
                        blurResult = new BlurResult(scaledBitmap);
                    } else {
                        blurResult = new BlurResult(screenBitmap);
                    }
                } catch (RuntimeException unused) {
                    Logger2.logError("BlurUtils", "getPopupBlurBg failed.");
                } catch (Exception unused) {
                    Logger2.logError("BlurUtils", "getPopupBlurBg meet some error.");
                }
                iconActivity.blurBackground.setBackground(blurResult);
                return;
        }
    }
}
