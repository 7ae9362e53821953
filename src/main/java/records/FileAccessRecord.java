/*
 * Parses a ten-field file-access record into PermissionRecord fields, deriving the permission from
 * the media type and folding opType into fewer values. No timestamp is set, so it stays 0 and
 * passes the base check. A null or wrong-length array, or any bad number, leaves count at 0, so
 * isValid fails.
 */
package records;

import android.text.TextUtils;

import app.log2.Logger2;

public final class FileAccessRecord extends PermissionRecord {

    static final String TAG = "FileAccessRecord";

    public FileAccessRecord(String[] arr) {
        if (arr == null || arr.length != 10) {
            return;
        }
        try {
            type = Integer.parseInt(arr[0]);
            name = arr[1];
            packageName = arr[2];
            uid = Integer.parseInt(arr[3]);
            mediaType = Integer.parseInt(arr[4]);
            flag = Integer.parseInt(arr[5]);
            if (flag == 1) {
                flag = 2;
            }
            permission = mediaType == 1 ? "READ_MEDIA_IMAGES" :
                    mediaType == 3 ? "READ_MEDIA_VIDEO" :
                            mediaType == 2 ? "READ_MEDIA_AUDIO" :
                                    "MANAGE_EXTERNAL_STORAGE";
            opType = Integer.parseInt(arr[6]);
            Integer.parseInt(arr[7]); // 仅校验数字格式
            count = Integer.parseInt(arr[8]);
            path = arr[9];
            // opType 0 or 2 is kept only for images or video with flag 3; otherwise it becomes 0.
            // For example, opType 2 with mediaType 2 gives 0. Both 1 and 3 become 1. Other values
            // are logged and left unchanged, and isValid rejects them when they fall outside 0 to
            // 3.
            switch (opType) {
                case 0:
                case 2: {
                    if ((mediaType != 1 && mediaType != 3)  || flag != 3) {
                        opType = 0;
                    }
                }
                break;
                case 1:
                case 3: {
                    opType = 1;
                }
                break;
                default:
                    Logger2.logWarning(TAG, "parseRecordStr unKnow opType: ");
            }
        } catch (NumberFormatException e) {
            Logger2.logError(TAG, "parseRecordStr error: " + e.getMessage());
        }
    }

    @Override
    public int getOpType() {
        return opType;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && type == 2 &&
                flag != 0 && !TextUtils.isEmpty(path);
    }
}
