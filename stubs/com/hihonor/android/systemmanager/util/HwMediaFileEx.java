/*
 * Stand-in for com.hihonor.android.systemmanager.util.HwMediaFileEx (the vendor SDK's media-type
 * lookup of a file path: 1 audio, 3 image, 2 video, 0 other, as its caller
 * MediaFileTypes and the duplicate-files categories read it). Hands on to android.media.MediaFile.
 */
package com.hihonor.android.systemmanager.util;

import android.media.MediaFile;

public class HwMediaFileEx {
    public static int getFileTypeForInt(String path) {
        String mimeType = path == null ? null : MediaFile.getMimeTypeForFile(path);
        if (MediaFile.isAudioMimeType(mimeType)) {
            return 1;
        }
        if (MediaFile.isImageMimeType(mimeType)) {
            return 3;
        }
        if (MediaFile.isVideoMimeType(mimeType)) {
            return 2;
        }
        return 0;
    }
}
