/*
 * Stand-in for com.hihonor.android.facerecognition.FaceRecognizeManager (the vendor's face
 * authentication hardware). No face hardware is here: nothing is enrolled, and an authentication
 * request is refused (-1) without a callback.
 */
package com.hihonor.android.facerecognition;

import android.content.Context;

public class FaceRecognizeManager {
    private static final int RESULT_FAILED = -1;

    /** Events of a request: its id, type, status and extra info. */
    public interface FaceRecognizeCallback {
        void onCallbackEvent(int reqId, int type, int code, int errorCode);
    }

    private final Context mContext;
    private final FaceRecognizeCallback mCallback;

    public FaceRecognizeManager(Context context, FaceRecognizeCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public int init() {
        return 0;
    }

    public void release() {
    }

    public int authenticate(int reqId, int flags, Object crypto) {
        return RESULT_FAILED;
    }

    public int cancelAuthenticate(int reqId) {
        return 0;
    }

    public int[] getEnrolledFaceIDs() {
        return new int[0];
    }

    public int getRemainingNum() {
        return 0;
    }

    public int getRemainingTime() {
        return 0;
    }

    public void resetTimeout() {
    }
}
