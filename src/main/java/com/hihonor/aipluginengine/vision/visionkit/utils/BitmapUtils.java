/*
 * Converts and resizes Android bitmaps: it decodes NV21 frames into ARGB_8888 bitmaps, encodes
 * bitmaps as single-line Base64 JPEG text, scales them to a given size, config or rough byte
 * budget, and derives scale factors and sample sizes. Every method is static and no state is
 * shared; computeSampleSize is the only caller of nextPowerOf2, and a null bitmap makes
 * encodeImage and each resizeBitmap overload return null.
 */
package com.hihonor.aipluginengine.vision.visionkit.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap 工具类
 *
 */
public class BitmapUtils {

    /**
     * 默认inSampleSize 1
     */
    private static final int DEFAULTINSAMPLESIZE = 1;

    private static final String TAG = "BitmapUtils";

    private static final int INT_DIGIT = 16;

    private static final int HALF_INT_DIGIT = 8;

    private static final int NEXT_POWER_2 = 2;

    private static final int NEXT_POWER_4 = 4;

    private static final int NEXT_POWER_8 = 8;

    private static final int NEXT_POWER_16 = 16;

    private static final int NEXT_POWER_MAX = 30;

    private static final int QUALITY_HIGH = 100;

    // 计算缩放值时, 最终的缩放值是其的整数倍
    private static final int COMPUTE_SAMPLE_SIZE = 8;

    private static final int YUV_TRANSFER_MEDIUM = 255;

    private static final int YUV_TOTAL_DIGIT = 128;

    private static final int LONG_INT_DIGIT = 255;

    /**
     * -1 << 24 is 0xFF000000, the fully opaque alpha byte added to every decoded pixel.
     */
    private static final int RGBA_TRANSFER_MEDIUM = (-1 << 24);

    private static final float YUV_DISPLACEMENT_FACTOR = 1.164f;

    private static final float YUV_RED_FACTOR = 1.596f;

    private static final float YUV_GREEN_FACTOR = 0.813f;

    private static final float YUV_GREEN_DECREASE_FACTOR = 0.391f;

    private static final float YUV_BLACK_FACTOR = 2.018f;

    private BitmapUtils() {
    }

    /**
     * 按照边长计算缩放比例, 取宽高缩放比例中的较小值
     *
     * @param width 宽
     * @param height 高
     * @param minEdge 边长
     * @return 缩放比例
     */
    public static float getScaleBySideLength(int width, int height, int minEdge) {
        float widthScale = minEdge / (float) width;
        float heightScale = minEdge / (float) height;
        // Taking the smaller ratio puts the longer side on minEdge: width 400, height 200, minEdge
        // 100 gives 0.25 over 0.5, scaling to 100x50.
        if (widthScale > heightScale) {
            return heightScale;
        }
        return widthScale;
    }

    /**
     * nv21转ARGB_8888
     *
     * @param srcYuv nv21数组
     * @param width 图片宽
     * @param height 图片高
     * @return 返回 {@link Bitmap 转后的图片}
     */
    public static Bitmap decodeNv21ToBitmap(final byte[] srcYuv, int width, int height) {
        // Chroma follows the width*height luma plane as one interleaved byte pair per 2x2 pixel
        // block, so srcYuv must hold at least width*height*3/2 bytes for even sizes.
        int frame = width * height;
        int[] pixel = new int[frame];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int yByteI = j + width * i;

                // 用&0xFF，避免byte值大于127变成负数
                int yByteInt = (srcYuv[yByteI] & LONG_INT_DIGIT);
                // (i >> 1) picks the chroma row and (j & ~1) the pair's even byte; for width 4 and
                // height 2, row 1 column 3 reads offsets 10 and 11 after the 8-byte luma plane.
                int idX = (i >> 1) * width + (j & ~1) + frame;
                // The odd byte of each pair is used as uByteInt and the even byte as vByteInt.
                int uByteInt = (srcYuv[idX + 1] & LONG_INT_DIGIT);
                int vByteInt = (srcYuv[idX + 0] & LONG_INT_DIGIT);

                // Luma below 16 is raised to 16 so yCapacity, 1.164 times the offset, never goes
                // negative.
                yByteInt = Math.max(yByteInt, INT_DIGIT);
                float yCapacity = YUV_DISPLACEMENT_FACTOR * (yByteInt - INT_DIGIT);
                // 128 is the chroma midpoint, so a byte of 128 adds nothing; Y 128 with both
                // chroma bytes at 128 gives 1.164*112 = 130.4, rounded to 130 on all three
                // channels.
                int red = Math.round(yCapacity + YUV_RED_FACTOR * (uByteInt - YUV_TOTAL_DIGIT));
                int green = Math.round(
                    yCapacity - YUV_GREEN_FACTOR * (uByteInt - YUV_TOTAL_DIGIT) - YUV_GREEN_DECREASE_FACTOR * (vByteInt
                        - YUV_TOTAL_DIGIT));
                int blue = Math.round(yCapacity + YUV_BLACK_FACTOR * (vByteInt - YUV_TOTAL_DIGIT));

                // Each channel is clamped to 0..255 so it cannot spill into a neighbouring byte
                // when packed.
                int realRed = (red < 0) ? 0 : (red > YUV_TRANSFER_MEDIUM) ? YUV_TRANSFER_MEDIUM : red;
                int realGreen = (green < 0) ? 0 : (green > YUV_TRANSFER_MEDIUM) ? YUV_TRANSFER_MEDIUM : green;
                int realBlue = (blue < 0) ? 0 : (blue > YUV_TRANSFER_MEDIUM) ? YUV_TRANSFER_MEDIUM : blue;
                // Packs the alpha byte, the value named blue shifted by 16, green by 8 and red in
                // the low byte; the parts share no bits, so adding them equals or-ing them.
                pixel[yByteI] = RGBA_TRANSFER_MEDIUM + (realBlue << HALF_INT_DIGIT << HALF_INT_DIGIT) + (realGreen
                    << HALF_INT_DIGIT) + realRed;
            }
        }
        // The packed ints fill a new ARGB_8888 bitmap row by row with a stride of width.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixel, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 将Bitmap编码成字符串
     *
     * @param bitmap 图片
     * @return 编码后的String
     */
    public static String encodeImage(final Bitmap bitmap) {
        // 参数非空判断，图片为null，返回null
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss lowest, JPEG keeps no alpha, and NO_WRAP gives one Base64
        // line without line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_HIGH, baos);
        byte[] imageByte = baos.toByteArray();
        String strData = Base64.encodeToString(imageByte, Base64.NO_WRAP);
        try {
            // A close failure is only logged; the already encoded string is still returned.
            baos.close();
        } catch (IOException e) {
            RunLog.e(TAG, e.getMessage());
        }
        return strData;
    }

    /**
     * 获取图片config
     *
     * @param bitmap 图片
     * @return 图片config, 为空时返回ARGB_8888
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * 获取不小于变量最近的二次方
     *
     * @param value 记录的值
     * @return 值的2次方
     */
    private static int nextPowerOf2(int value) {
        // For values from 1 to 2^30 the result is the smallest power of two not below the value.
        // For example, 3 gives 4 and 4 gives 4.
        if (value > 0 && value <= (1 << NEXT_POWER_MAX)) {
            value--;
        }
        // Or-ing the shifted copies sets every bit below the highest set bit, so 5 (decremented to
        // 4) becomes 7 and the +1 gives 8; 0 stays 0 and returns 1.
        value |= value >> NEXT_POWER_16;
        value |= value >> NEXT_POWER_8;
        value |= value >> NEXT_POWER_4;
        value |= value >> NEXT_POWER_2;
        value |= value >> 1;
        return value + 1;
    }

    /**
     * 按指定宽高缩放Bitmap, 输出ARGB_8888格式
     *
     * @param inputBitmap 图片
     * @param width 宽
     * @param height 高
     * @return Bitmap
     */
    public static Bitmap resizeBitmap(final Bitmap inputBitmap, final int width, final int height) {
        if (inputBitmap == null) {
            RunLog.e(TAG, "inputBitmap is null");
            return null;
        }
        RunLog.i(TAG, "resizeBitmap started");
        long startTime = System.currentTimeMillis();
        Bitmap resizedBitmap;
        // Non-ARGB_8888 input is first copied into a mutable ARGB_8888 bitmap so scaling reads
        // ARGB_8888 pixels; the true flag turns on filtering while scaling.
        if (inputBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            resizedBitmap = Bitmap.createScaledBitmap(inputBitmap, width, height, true);
        } else {
            Bitmap tempBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
            resizedBitmap = Bitmap.createScaledBitmap(tempBitmap, width, height, true);
            // Only the temporary copy is recycled, after scaling has read it; inputBitmap stays
            // with the caller.
            tempBitmap.recycle();
        }
        long endTime = System.currentTimeMillis();
        RunLog.i(TAG, "resizeBitmap stopped, cost " + (endTime - startTime) + " ms.");
        return resizedBitmap;
    }

    /**
     * 按指定大小缩放Bitmap
     *
     * @param inputBitmap 图片
     * @param width 宽
     * @param height 高
     * @param config 图片需要的格式
     * @return {@link Bitmap }
     */
    public static Bitmap resizeBitmap(final Bitmap inputBitmap, final int width, final int height,
        Bitmap.Config config) {
        if (inputBitmap == null) {
            RunLog.e(TAG, "inputBitmap is null");
            return null;
        }
        RunLog.d(TAG, "resizeBitmap started");
        long startTime = System.currentTimeMillis();
        Bitmap resizedBitmap;
        // Same pattern as the overload above but with the caller's config and filtering off, so
        // pixels are sampled without smoothing, and timing is logged at debug level.
        if (inputBitmap.getConfig() == config) {
            resizedBitmap = Bitmap.createScaledBitmap(inputBitmap, width, height, false);
        } else {
            Bitmap tempBitmap = inputBitmap.copy(config, true);
            resizedBitmap = Bitmap.createScaledBitmap(tempBitmap, width, height, false);
            tempBitmap.recycle();
        }
        long endTime = System.currentTimeMillis();
        RunLog.d(TAG, "resizeBitmap stopped, cost " + (endTime - startTime) + " ms.");
        return resizedBitmap;
    }

    /**
     * 按字节大小近似缩放Bitmap
     *
     * @param bm 图片
     * @param size 目标字节数
     * @return Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bm, int size) {
        if (bm == null) {
            RunLog.e(TAG, "bitmap is null");
            return null;
        }
        Matrix matrix = new Matrix();
        float compressSize;
        int bitmapSize = bm.getByteCount();
        // A zero byte count yields no usable factor, so an empty bitmap returns null.
        if (bitmapSize > 0) {
            // Both axes get the square root of size/byteCount, so the pixel count scales by about
            // size/byteCount: a 1000x1000 ARGB_8888 bitmap has 4,000,000 bytes, and size 1,000,000
            // gives 0.5 and a 500x500 result; a larger size enlarges.
            compressSize = (float) Math.sqrt(size / (float) bitmapSize);
        } else {
            RunLog.e(TAG, "bitmap is empty");
            return null;
        }
        RunLog.i(TAG, "compressSize=" + compressSize);
        matrix.postScale(compressSize, compressSize);
        int w = bm.getWidth();
        int h = bm.getHeight();
        // The whole bitmap is redrawn through the matrix with filtering on.
        return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
    }

    /**
     * 计算缩放值: 不大于8时取2的n次方, 否则取8的整数倍
     *
     * @param ratio 比率
     * @return 缩放值
     */
    public static int computeSampleSize(float ratio) {
        int sampleSize = DEFAULTINSAMPLESIZE;
        // A zero, negative or NaN ratio skips the branch and keeps the sample size at 1.
        if (ratio > 0) {
            // Rounding 1/ratio up, with both later steps also rounding up, keeps 1/sampleSize at
            // or below ratio.
            int initialSize = (int) Math.ceil(DEFAULTINSAMPLESIZE / ratio);
            if (initialSize < DEFAULTINSAMPLESIZE) {
                initialSize = DEFAULTINSAMPLESIZE;
            }
            // Worked values: ratio 1 gives 1, ratio 0.5 gives ceil 2 and then 2, ratio 0.3 gives 4
            // and then 4, and ratio 0.1 gives 10 and then (10+7)/8*8 = 16.
            if (initialSize <= COMPUTE_SAMPLE_SIZE) {
                sampleSize = nextPowerOf2(initialSize);
            } else {
                sampleSize = (initialSize + COMPUTE_SAMPLE_SIZE - DEFAULTINSAMPLESIZE) / COMPUTE_SAMPLE_SIZE
                    * COMPUTE_SAMPLE_SIZE;
            }
        }
        return sampleSize;
    }
}
