/*
 * Shared base for vision detectors that load a plugin engine, check input, scale bitmaps and run
 * detection in one of two ways: in-process through reflection, or out-of-process through a binder
 * interface. Subclasses supply the API id, engine type and configuration. The configuration's
 * process mode picks the path: mode 1 uses the binder engine in mEngine, and any other mode uses
 * the reflective instance in mReflect. prepare() must succeed before getResult() can reach an
 * engine, and release() tears the engine down and clears the prepared state. Synchronous detection
 * waits on a lock and condition from VisionParam until signal() is called or the timeout passes.
 */
package com.hihonor.aipluginengine.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.pdk.pluginservice.PluginInquiryBody;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.internal.VisionManagerPlugin;
import com.hihonor.aipluginengine.vision.visionkit.common.EngineInfo;
import com.hihonor.aipluginengine.vision.visionkit.common.Frame;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionParam;
import com.hihonor.aipluginengine.vision.visionkit.utils.BitmapUtils;
import com.hihonor.aipluginengine.vision.visionkit.utils.Reflect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public abstract class VisionDetectBase {

    public static final int MAX_DETECT_TIME = 5000;
    public static final float INIT_SCALE = 1.0f;
    public static final int PIXEL_LIMIT = 20000000;
    // 图像的最小的高度
    private static final int MIN_HEIGHT = 64;
    // 图像的最小宽度
    private static final int MIN_WIDTH = 64;
    private static final String TAG = "VisionDetectBase";
    /**
     * One Gson instance, static and so shared by every detector; getGson() returns it.
     */
    public static Gson mGson = new Gson();
    /**
     * mIsPrepared and mPreparedProcessMode change together only through setPrepareState, so the
     * mode is -1 whenever the flag has been cleared.
     */
    public boolean mIsPrepared;
    /**
     * Reflective handle to the in-process engine, built in prepareInModeFirst and used whenever
     * the process mode is not 1.
     */
    public Reflect mReflect;
    /**
     * Binder proxy to the out-of-process engine, set in prepareoutMode and used when the process
     * mode is 1.
     */
    public IAIPluginVisionEngine mEngine;
    /**
     * Capability bundle read from the engine during prepare; getEngineInfo reads engine_version
     * from it, and getTargetBitmap reads the fix_ and max_ sizes.
     */
    public Bundle mAbility;
    public EngineInfo mEngineInfo = null;
    public int mPreparedProcessMode = -1;
    /**
     * Scale factors from the last getTargetBitmap call, reset to 1.0 at the start of each call, so
     * an image that is not resized reports 1.0.
     */
    private float mScaleX = INIT_SCALE;
    private float mScaleY = INIT_SCALE;

    /**
     * True for a null image, a null bitmap or a recycled bitmap; both checkInputImage overloads
     * reject these cases with 200.
     */
    private boolean isImageEmpty(InputImage image) {
        return image == null || image.getBitmap() == null || image.getBitmap().isRecycled();
    }

    /**
     * 引擎的apiid
     *
     * @return int型的id
     */
    public abstract int getAPIID();

    /**
     * Delegates to the VisionManagerPlugin singleton; a null result here makes prepareInModeFirst
     * return 601.
     */
    public ClassLoader getRemoteClassLoader(int apiId) {
        return VisionManagerPlugin.getInstance().getRemoteClassLoader(apiId);
    }

    /**
     * 初始化预检测，检测输入参数，包括输入图片，预设高度和宽度，是否需要转码
     *
     * @param image         输入图片
     * @param presetHeight  预设高度
     * @param presetWidth   预设宽度
     * @param convertConfig 是否需要转码
     * @return 返回是否参数通过的状态码，参数错误200，参数正常210
     */
    public int getCheckInputImage(
            InputImage image, int presetHeight, int presetWidth, boolean convertConfig) {
        // The config check runs first and may convert the bitmap in place, so the size below is
        // read from the bitmap after any conversion.
        int inputImageState = checkInputImage(image, convertConfig);
        if (inputImageState != 210) {
            return inputImageState;
        }
        Bitmap tempBitmap = image.getBitmap();
        int height = tempBitmap.getHeight();
        int width = tempBitmap.getWidth();
        // Either dimension below its preset fails; for example, a preset of 64x64 with a 100x50
        // bitmap returns 200 because the height is short.
        if (height < presetHeight || width < presetWidth) {
            return 200;
        }
        return 210;
    }

    /**
     * 提供输入图片的校验接口
     *
     * @param image 输入图片参数
     * @return 参数错误200，参数正常210
     */
    public int checkInputImage(InputImage image) {
        if (isImageEmpty(image)) {
            RunLog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        return 210;
    }

    /**
     * 提供输入图片的校验接口
     *
     * @param image         输入图片参数
     * @param convertConfig 是否需要转码
     * @return 参数错误 200，参数正常 210
     */
    public int checkInputImage(InputImage image, boolean convertConfig) {
        if (isImageEmpty(image)) {
            RunLog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        Bitmap.Config bitmapConfig = image.getBitmap().getConfig();
        // A bitmap that is not ARGB_8888 is rejected unless convertConfig allows converting it,
        // and any nonzero result from the conversion counts as failure.
        if (!Bitmap.Config.ARGB_8888.equals(bitmapConfig)) {
            if (!convertConfig) {
                RunLog.e(TAG, "Input image or bitmap is not ARGB_8888");
                return 200;
            }
            if (image.convertBitmapConfig(Bitmap.Config.ARGB_8888) != 0) {
                RunLog.e(TAG, "Input bitmap is null");
                return 200;
            }
        }
        return 210;
    }

    /**
     * 提供输入视频检测的校验接口
     *
     * @param video 输入视频参数
     * @return 返回状态码
     */
    public int checkInputVideo(InputVideo video) {
        // Only the presence of a path is checked here; whether the file exists is not checked.
        if (video == null || video.getPath() == null) {
            RunLog.e(TAG, "video file null");
            return 200;
        }
        return 210;
    }

    /**
     * 提供输入图片检测的校验接口
     *
     * @param frame 输入图片参数
     * @return 返回状态码
     */
    public int checkFrame(Frame frame) {
        if (frame == null) {
            RunLog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }
        // A frame is usable when it has a non-empty file path or a live bitmap; either source
        // alone is enough.
        if (TextUtils.isEmpty(frame.getFilePath())
                && (frame.getBitmap() == null || frame.getBitmap().isRecycled())) {
            RunLog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }
        // The resize flag gives 211 only after the source check passes, so callers can tell "needs
        // resizing" apart from failure.
        if (frame.isNeedResize()) {
            return 211;
        }
        return 210;
    }

    /**
     * 低功耗模式下输入图片检测的校验接口
     *
     * @param frame 输入图片参数
     * @return 返回状态码
     */
    public int checkFrameLP(Frame frame) {
        String msg;
        // Low-power variant: unlike checkFrame it does not test whether the bitmap is recycled,
        // and it returns 211 before any size check.
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath()) && frame.getBitmap() == null)) {
            msg = "Input frame or bitmap is null";
        } else {
            if (frame.isNeedResize()) {
                return 211;
            }
            // The 64-pixel minimum applies only when a bitmap is present, so a frame given only by
            // file path passes without a size check.
            if (frame.getBitmap() != null && (frame.getBitmap().getHeight() < MIN_HEIGHT
                    || frame.getBitmap().getWidth() < MIN_WIDTH)) {
                msg = "check input: input image width or height < 64";
            } else {
                return 210;
            }
        }
        RunLog.e(TAG, msg);
        return 200;
    }

    /**
     * Always ARGB_8888, the same config that checkInputImage requires.
     */
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    public abstract VisionConfiguration getConfiguration();

    /**
     * 获取插件 engine 的信息.
     *
     * @return EngineInfo
     */
    public EngineInfo getEngineInfo() {
        RunLog.d(TAG, "get plugin engine info");
        // Prepares the engine only to read its capabilities, then always releases it, even when
        // prepare failed. If prepare fails or mAbility is null, mEngineInfo is not reassigned, so
        // the result is null or whatever an earlier call stored.
        if (prepare() == 0) {
            if (mAbility != null) {
                int version = mAbility.getInt("engine_version");
                mEngineInfo = new EngineInfo();
                mEngineInfo.setVersion(version);
            } else {
                RunLog.e(TAG, "get engine info error, Ability is null");
            }
        }
        release();
        return mEngineInfo;
    }

    public abstract int getEngineType();

    public int getPixelLimit() {
        return PIXEL_LIMIT;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /**
     * First step of in-process preparation: looks up the plugin service, then the remote class
     * loader and binder class name for the API id, and builds mReflect from them. It returns -1
     * both when mReflect is created and on RemoteException. It returns 521 or 601 for a missing
     * service, 601 for a missing class loader, and 601 for a reflective failure.
     */
    private int prepareInModeFirst() {
        int apiid = getAPIID();
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                RunLog.e(TAG, "pluginService is null");
                return 521;
            }
            RunLog.d(TAG, "getRemoteClassLoader");
            ClassLoader classLoader = getRemoteClassLoader(apiid);
            if (classLoader == null) {
                RunLog.e(TAG, "get engine model is null");
                return 601;
            }
            String binderName = pluginService.getSplitBinderName(apiid);
            RunLog.d(TAG, "getRemoteInstance");
            mReflect = Reflect.Builder.on(binderName, classLoader).create();
            return -1;
        } catch (RemoteException error) {
            RunLog.e(TAG, "RemoteException mix-built create error: " + error.getLocalizedMessage());
            return -1;
        } catch (ReflectiveOperationException error) {
            RunLog.e(TAG, "mix-built create error: " + error.getLocalizedMessage());
            return 601;
        }
    }

    private int prepareInMode() {
        RunLog.d(TAG, "in mode prepareNewInMode");
        final int errorCode = prepareInModeFirst();
        // Whether mReflect exists decides if preparation continues; the code from the first step
        // is only passed back when it does not.
        if (mReflect == null) {
            RunLog.e(TAG, "prepareNewInMode: Reflect is null");
            return errorCode;
        }
        RunLog.d(TAG, "do in mode init");
        // new mix engine 初始化插件
        try {
            // init needs both the remote context and the health binder; if either is missing, the
            // method returns 200 before any reflective call.
            Context remoteContext = getRemoteContext(getAPIID());
            IBinder healthBinder = getHealthService();
            if (remoteContext == null || healthBinder == null) {
                RunLog.e(TAG, "remote context or health service is null");
                return 200;
            }
            int ret = (Integer) mReflect.call("init", IBinder.class, Context.class)
                    .invoke(healthBinder, remoteContext);
            // A nonzero init result is passed straight back and stops preparation.
            if (ret != 0) {
                return ret;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException error) {
            RunLog.e(TAG, "mix-built init error: " + error.getLocalizedMessage());
            return -1;
        }
        try {
            // Order matters: the configuration is pushed before the ability bundle is read and
            // before prepare, whose int result becomes prepare()'s result; any reflective failure
            // here ends in -1.
            mReflect.call("setConfiguration", Bundle.class).invoke(getConfiguration().getParam());
            mAbility = (Bundle) mReflect.call("getAbility").invoke();
            return (int) mReflect.call("prepare").invoke();
        } catch (ReflectiveOperationException | IllegalArgumentException error) {
            RunLog.e(TAG,
                    "Failed to prepare in MODE_IN mode, error: " + error.getLocalizedMessage());
        }
        return -1;
    }

    /**
     * Out-of-process preparation: gets the split binder for the API id and wraps it as
     * IAIPluginVisionEngine. Over binder it then sends the configuration, reads the ability bundle
     * and calls prepare. It returns 521 with no plugin service, 601 with no binder, 500 if
     * wrapping yields null, -1 on RemoteException, and otherwise the engine's prepare result.
     */
    private int prepareoutMode() {
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                RunLog.e(TAG, "prepareOutMode, pluginService is null");
                return 521;
            }
            IBinder iBinder = pluginService.getSplitBinder(getAPIID());
            if (iBinder == null) {
                RunLog.e(TAG, "get engine iBinder is null");
                return 601;
            }
            mEngine = IAIPluginVisionEngine.Stub.asInterface(iBinder);
            if (mEngine == null) {
                RunLog.e(TAG, "get engine asInterface is null");
                return 500;
            }
        } catch (RemoteException error) {
            RunLog.e(TAG, "init and prepare error:" + error.getLocalizedMessage());
            return -1;
        }
        try {
            mEngine.setConfiguration(getConfiguration().getParam());
            mAbility = mEngine.getAbility();
            return mEngine.prepare();
        } catch (RemoteException error) {
            RunLog.e(TAG, "prepare error:" + error.getLocalizedMessage());
            return -1;
        }
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * 缩放bitmap.
     *
     * @param inputImage 待缩放的输入图片
     * @return bitmap 需要检测的图片
     */
    public Bitmap getTargetBitmap(InputImage inputImage) {
        // Reset before any early return, so factors from a previous image never carry over to this
        // one.
        mScaleX = INIT_SCALE;
        mScaleY = INIT_SCALE;
        Bitmap result = inputImage.getBitmap();
        int originHeight = result.getHeight();
        int originWidth = result.getWidth();
        if (originHeight <= 0 || originWidth <= 0) {
            RunLog.e(TAG, "get bitmap from InputImage is invalid");
            return null;
        }

        // With no capabilities, or in process mode 0, the original bitmap is returned unscaled.
        if (mAbility == null || getConfiguration().getProcessMode() == 0) {
            return result;
        }
        // 如果能力集不为空，则设置缩放
        int height = mAbility.getInt("fix_height", 0);
        int width = mAbility.getInt("fix_width", 0);
        if (height <= 0 || width <= 0) {
            height = mAbility.getInt("max_height", 0);
            width = mAbility.getInt("max_width", 0);
            // With no positive bound, or an image already within both bounds, the original is
            // kept; for example, 800x600 under a max of 1920x1080 is not scaled.
            if ((height <= 0 && width <= 0)
                    || (originHeight <= height && originWidth <= width)) {
                return result;
            }
            mScaleX = width / (float) originWidth;
            mScaleY = height / (float) originHeight;
            // 根据宽和高分别计算缩放比例，取较小者
            if (mScaleX > mScaleY) {
                mScaleX = mScaleY;
            } else {
                mScaleY = mScaleX;
            }
            int scaledWidth = (int) (result.getWidth() * mScaleX);
            // Truncating to int can give 0 for tiny ratios, so each side is clamped to at least 1
            // pixel.
            int targetWidth = scaledWidth > 0 ? scaledWidth : 1;
            int scaledHeight = (int) (result.getHeight() * mScaleY);
            int targetHeigh = scaledHeight > 0 ? scaledHeight : 1;
            result = BitmapUtils.resizeBitmap(result, targetWidth, targetHeigh);
        } else {
            // A fixed size stretches the image to exactly width x height with independent factors;
            // 1280x720 to 640x480 gives scaleX 0.5 and scaleY about 0.667.
            mScaleX = width / (float) originWidth;
            mScaleY = height / (float) originHeight;
            result = BitmapUtils.resizeBitmap(result, width, height);
        }
        return result;
    }

    /**
     * 输入图片需要缩放时，回收传入的bitmap.
     *
     * @param frame  输入的图片信息
     * @param bitmap 输入的bitmap
     */
    public void recyclerBitmap(Frame frame, Bitmap bitmap) {
        // Recycles only for frames flagged for resize, and only a live bitmap; for other frames
        // the bitmap is left untouched.
        if (frame.isNeedResize() && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Asynchronous in-process detection: results reach the caller only through the callback. It
     * returns 700 if not prepared. A reflective failure is reported to the callback as
     * onError(-1), yet the method still returns 0.
     */
    public int getAsynInModecResult(Bundle bundle, IAIPluginVisionCallback callback) {
        RunLog.i(TAG, "getAsyncResult: in mode detect");
        try {
            if (mReflect == null) {
                RunLog.e(TAG, "getAsyncResult: Reflect is null");
                try {
                    callback.onError(-1);
                } catch (RemoteException error) {
                    RunLog.e(TAG, "getAsyncResult: RemoteException error 1, e = " + error.getLocalizedMessage());
                }
                return 700;
            }
            // The callback is passed as Object because the reflective signature looked up is
            // (Bundle, Object).
            mReflect.call("process", Bundle.class, Object.class).invoke(bundle, callback);
        } catch (ReflectiveOperationException error) {
            RunLog.e(TAG, "mix-built process error");
            try {
                callback.onError(-1);
            } catch (RemoteException ex) {
                RunLog.e(TAG, "getAsyncResult: RemoteException error 2, ex = " + ex.getLocalizedMessage());
            }
        } catch (IllegalArgumentException error) {
            RunLog.e(TAG, "mix-built process error");
            try {
                callback.onError(-1);
            } catch (RemoteException ex) {
                RunLog.e(TAG, "getAsyncResult: RemoteException error 2, ex = " + ex.getLocalizedMessage());
            }
        }
        return 0;
    }

    /**
     * Asynchronous binder path: returns 0 once process is sent, -1 when mEngine is null, and 101
     * when the call throws RemoteException. In both failure cases onError(-1) goes to the
     * callback.
     */
    public int getAsynOutModecResult(
            Bundle bundle, IAIPluginVisionCallback visionCallback) {
        try {
            if (mEngine == null) {
                RunLog.e(TAG, "IAIPluginVisionEngine is null");
                try {
                    visionCallback.onError(-1);
                } catch (RemoteException e) {
                    RunLog.e(TAG, "RemoteException error 1, e = " + e.getLocalizedMessage());
                }
                return -1;
            }
            mEngine.process(bundle, visionCallback);
            return 0;
        } catch (RemoteException processException) {
            RunLog.e(TAG, "run error");
            try {
                visionCallback.onError(-1);
            } catch (RemoteException e) {
                RunLog.e(TAG, "RemoteException error 2, e = " + e.getLocalizedMessage());
            }
            return 101;
        }
    }

    /**
     * Gets result sync in mode.
     *
     * @param bundle   parcelable of image and param
     * @param callback callback function
     * @param param    lock, condition and timeout used while waiting
     * @return processing result.
     */
    public int getSyncInModeResult(Bundle bundle, IAIPluginVisionCallback callback, VisionParam param) {
        RunLog.i(TAG, "getSyncInModeResult: in mode detect");
        if (mReflect == null) {
            RunLog.e(TAG, "getSyncInModeResult: Reflect is null");
            try {
                callback.onError(-1);
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + e.getLocalizedMessage());
            }
            return -1;
        }
        VisionParam visionParam = param;
        // The lock is taken before process, so a signal() on the same lock from the callback path
        // blocks until await releases it; the completion therefore cannot slip in between the two
        // calls and be missed.
        visionParam.getLock().lock();
        try {
            mReflect.call("process", Bundle.class, Object.class).invoke(bundle, callback);
            // await returns true when signalled, mapped to 0, and false when maxTime passes first,
            // mapped to 102. Detection results arrive through the callback, not through this
            // return value.
            if (visionParam.getCondition().await(visionParam.getMaxTime(), visionParam.getTimeUnit())) {
                return 0;
            } else {
                RunLog.e(TAG, "getSyncInModeResult: time out for running");
                return 102;
            }
        } catch (InterruptedException | ReflectiveOperationException | IllegalArgumentException error) {
            RunLog.e(TAG, "getSyncInModeResult: thread interrupted");
            try {
                callback.onError(101);
                return 101;
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + error.getLocalizedMessage());
                return 101;
            }
        } finally {
            // Unlocking in finally releases the lock on every return path, including timeout and
            // errors.
            visionParam.getLock().unlock();
        }
    }

    /**
     * Gets result sync out mode.
     *
     * @param bundle   parcelable of image and param
     * @param callback callback function
     * @param param    lock, condition and timeout used while waiting
     * @return processing result.
     */
    public int getSyncOutModeResult(
            Bundle bundle, IAIPluginVisionCallback callback, VisionParam param) {
        RunLog.i(TAG, "getSyncModeResult: out mode detect");
        if (mEngine == null) {
            RunLog.e(TAG, "getSyncModeResult: Engine is null");
            try {
                callback.onError(-1);
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncModeResult: mEngine is null, RemoteException error: " + e.getLocalizedMessage());
            }
            return -1;
        }
        // Same lock, then process, then await pattern as the in-process variant, but through the
        // binder engine: 0 when signalled, 102 on timeout, 101 on interruption or RemoteException,
        // -1 when not prepared.
        param.getLock().lock();
        try {
            mEngine.process(bundle, callback);
            if (param.getCondition().await(param.getMaxTime(), param.getTimeUnit())) {
                return 0;
            } else {
                RunLog.e(TAG, "getSyncModeResult: time out for running");
                return 102;
            }
        } catch (InterruptedException | RemoteException error) {
            RunLog.e(TAG, "getSyncModeResult: thread interrupted");
            try {
                callback.onError(101);
                return 101;
            } catch (RemoteException ex) {
                RunLog.e(TAG, "getSyncModeResult: RemoteException error: " + error.getLocalizedMessage());
                return 101;
            }
        } finally {
            param.getLock().unlock();
        }
    }

    /**
     * Two switches pick the route: asyn chooses callback-only versus waiting on param's condition,
     * and mode 1 chooses the binder engine while any other mode uses the reflective instance.
     * param is used only by the synchronous routes.
     */
    public int getResult(boolean asyn, int mode, Bundle bundle,
                         IAIPluginVisionCallback callback, VisionParam param) {
        if (asyn) {
            if (mode == 1) {
                return getAsynOutModecResult(bundle, callback);
            } else {
                return getAsynInModecResult(bundle, callback);
            }
        } else {
            if (mode == 1) {
                return getSyncOutModeResult(bundle, callback, param);
            } else {
                return getSyncInModeResult(bundle, callback, param);
            }
        }
    }

    public IBinder getHealthService() {
        return VisionManagerPlugin.getInstance().getHealthService();
    }

    public IPluginService getPluginService() {
        return VisionManagerPlugin.getInstance().getPluginService();
    }

    /**
     * Returns 521 without a plugin service, the service's install status for this API id on
     * success, and -1 if the binder call throws.
     */
    public int getAvailability() {
        RunLog.d(TAG, "get plugin availability");
        int status = -1;
        IPluginService pluginService = getPluginService();
        if (pluginService == null) {
            RunLog.e(TAG, "getAvailability, pluginService is null");
            return 521;
        }
        try {
            status = pluginService.checkPluginInstalled(getPluginRequest());
        } catch (RemoteException error) {
            RunLog.e(TAG, "checkpluginInstalledRemoteException:" + error.getLocalizedMessage());
        }
        return status;
    }

    /**
     * A one-entry list holding this detector's API id, the form that checkPluginInstalled takes.
     */
    public List<PluginInquiryBody> getPluginRequest() {
        PluginInquiryBody pib = new PluginInquiryBody(getAPIID());
        List<PluginInquiryBody> requestList = new ArrayList<PluginInquiryBody>(1);
        requestList.add(pib);
        return requestList;
    }

    public Context getRemoteContext(int apiId) {
        return VisionManagerPlugin.getInstance().getRemoteContext(apiId);
    }

    /**
     * 加载引擎 并调用引擎 的prepare.
     *
     * @return 0 成功
     */
    public int prepare() {
        RunLog.d(TAG, "start prepare");
        VisionConfiguration visionConfiguration = getConfiguration();
        if (visionConfiguration == null) {
            RunLog.e(TAG, "get visionConfiguration is null");
            return -1;
        }
        int processMode = visionConfiguration.getProcessMode();
        // The existing engine is reused only when already prepared in the same process mode; a
        // different mode goes through the other prepare path again.
        if (mIsPrepared && processMode == mPreparedProcessMode) {
            RunLog.d(TAG, "already prepared");
            return 0;
        }
        int result;
        if (processMode == 1) {
            result = prepareoutMode();
        } else {
            result = prepareInMode();
        }
        // Prepared state is recorded only on 0; a nonzero code leaves the flag and mode unchanged,
        // so a later call tries again.
        if (result == 0) {
            setPrepareState(true, processMode);
        }
        return result;
    }

    /**
     * 释放引擎 不用的时候释放一下.
     *
     * @return int type, 0 is success, Other is fail.
     */
    public int release() {
        RunLog.d(TAG, "start release");
        int result;
        VisionConfiguration visionConfiguration = getConfiguration();
        if (visionConfiguration == null) {
            RunLog.e(TAG, "get visionConfiguration is null");
            return -1;
        }
        // The mode chooses which handle to release, matching prepare: mode 1 releases mEngine, any
        // other mode releases mReflect. If that handle is null, it returns -1 and leaves the
        // prepared flag as it was. Otherwise the flag is cleared whether the release call returns
        // or throws.
        if (visionConfiguration.getProcessMode() != 1) {
            if (mReflect == null) {
                return -1;
            }
            try {
                result = (int) mReflect.call("release").invoke();
            } catch (ReflectiveOperationException | IllegalArgumentException error) {
                RunLog.e(TAG, "mix-built release error: " + error.getLocalizedMessage());
                setPrepareState(false, -1);
                return -1;
            }
        } else {
            if (mEngine == null) {
                return -1;
            }
            try {
                result = mEngine.release();
            } catch (RemoteException e) {
                RunLog.e(TAG, "release error: " + e.getLocalizedMessage());
                setPrepareState(false, -1);
                return -1;
            }
        }
        setPrepareState(false, -1);
        return result;
    }

    /**
     * Wakes every thread waiting on the condition in the synchronous getters; the lock is held
     * around signalAll because a Condition generally requires its lock when signalled.
     */
    public void signal(Lock lock, Condition condition) {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Clearing always sets the mode to -1, so a real mode is only kept alongside a true flag.
     */
    private void setPrepareState(boolean isPrepared, int processMode) {
        mIsPrepared = isPrepared;
        if (isPrepared) {
            mPreparedProcessMode = processMode;
        } else {
            mPreparedProcessMode = -1;
        }
    }
}
