package asset;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.log2.Logger2;

/**
 * Reads JSON files shipped in the app's assets.
 */
public final class AssetUtils {
    private static final String TAG = "AssetUtils";

    private AssetUtils() {
    }

    /**
     * The asset at path parsed as one JSON object, or null when it is missing or not valid JSON.
     */
    public static JSONObject readJson(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        try (InputStream input = context.getAssets().open(path)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Logger2.logError(TAG, "readJson " + path + " failed: " + e.getMessage());
            return null;
        }
    }
}
