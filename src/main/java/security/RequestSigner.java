/*
 * Signs requests with HMAC-SHA256, using a key assembled once at class load from a bundled asset
 * and two embedded values. signParams turns a parameter map into a sorted, URL-encoded query
 * string and passes it to signString, which returns the Base64 MAC.
 */
package security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log2.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {
    public static final String authKey;

    // Derives the signing key from the bundled config asset and two embedded parts.
    static {
        // Only IOException is caught below, so a null application context lets the
        // IllegalArgumentException escape the static block and fail class initialisation.
        Context context = SystemUtils.appContext;
        String config;
        try {
            if (context == null || TextUtils.isEmpty("picturesConfig")) {
                throw new IllegalArgumentException("File path and context must not null!");
            }
            byte[] configBytes = SecurityProfileUtils.readStream(context.getResources().getAssets().open("picturesConfig"));
            config = new String(configBytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.logError("SecurityProfileAuthUtils", LogUtil.newBuilder("Failed to read R3: ").append(e.getMessage()).toString());
            config = "";
        }
        byte[] firstPart = Base64.decode("Bv2Ypz375WOsqCpzN49M3/EnH0MQVfr5kiQFFuvDuHR=".getBytes(StandardCharsets.UTF_8), 0);
        byte[] secondPart = Base64.decode("CwOW9t30vV7GNTsO5DHtcQ1pSxr0DvSOG5d0KQH6YZo=".getBytes(StandardCharsets.UTF_8), 0);
        byte[] configPart = Base64.decode(config.getBytes(StandardCharsets.UTF_8), 0);
        // The second part is rotated left by two bytes, e.g. [a,b,c,d] becomes [c,d,a,b].
        int length = secondPart.length;
        byte[] rotated = new byte[length];
        System.arraycopy(secondPart, 2, rotated, 0, secondPart.length - 2);
        System.arraycopy(secondPart, 0, rotated, secondPart.length - 2, 2);
        // Each XOR stage uses only the shorter of its two inputs, so the final key length is the
        // minimum of the three decoded lengths.
        if (length > configPart.length) {
            length = configPart.length;
        }
        byte[] mixed = new byte[length];
        for (int i = 0; i < length; i++) {
            mixed[i] = (byte) (rotated[i] ^ configPart[i]);
        }
        byte[] shifted = new byte[length];
        // Rotates the mixed bytes left by six; with length 10, positions come out in the order
        // 6,7,8,9,0,1,2,3,4,5.
        int split = length - 6;
        System.arraycopy(mixed, 6, shifted, 0, split);
        System.arraycopy(mixed, 0, shifted, split, 6);
        if (length > firstPart.length) {
            length = firstPart.length;
        }
        byte[] combined = new byte[length];
        for (int i = 0; i < length; i++) {
            combined[i] = (byte) (shifted[i] ^ firstPart[i]);
        }
        byte[] keyBytes = new byte[length];
        // Rotates right by four: with length 10, keyBytes[0..3] take combined[6..9] and
        // keyBytes[4..9] take combined[0..5].
        int tail = length - 4;
        System.arraycopy(combined, 0, keyBytes, 4, tail);
        System.arraycopy(combined, tail, keyBytes, 0, 4);
        authKey = new String(keyBytes, StandardCharsets.UTF_8);
    }

    /**
     * Keys are sorted in TreeMap natural order, and values are URL-encoded in UTF-8 and joined as
     * name=value with &; names are not encoded. For example, {b:"x y", a:"1*"} gives a=1*&b=x+y&,
     * which becomes a=1%2A&b=x%20y. An empty map signs the empty string. Keys and values must be
     * Strings, or the casts throw ClassCastException.
     */
    public static String signParams(String key, HashMap params) throws InvalidKeyException, NoSuchAlgorithmException {
        if (key == null) {
            throw new IllegalArgumentException("Key must not null!");
        }
        String canonicalString;
        if (params.isEmpty()) {
            canonicalString = "";
        } else {
            StringBuilder builder = new StringBuilder(128);
            for (Iterator iterator = new TreeMap(params).entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    String name = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    builder.append(name);
                    builder.append("=");
                    builder.append(URLEncoder.encode(value, StandardCharsets.UTF_8.name()));
                    builder.append("&");
                } catch (UnsupportedEncodingException e) {
                    Logger2.logError("SecurityProfileAuthUtils",
                            LogUtil.newBuilder("Unexpected encoding error: ").append(e.getMessage()).toString());
                }
            }
            // Drops the trailing &, then swaps URLEncoder's + for %20 and encodes the * it leaves
            // as is; the replacement also applies to any + or * in the unencoded names.
            canonicalString = builder.substring(0, builder.length() - 1).replaceAll("\\+", "%20").replaceAll("\\*", "%2A");
        }
        return signString(key, canonicalString);
    }

    /**
     * A null key or null params throws IllegalArgumentException. The 32-byte MAC is Base64-encoded
     * with flag 2 (NO_WRAP), giving a 44-character string with no line breaks.
     */
    public static String signString(String key, String params) throws InvalidKeyException, NoSuchAlgorithmException {
        if (key == null) {
            throw new IllegalArgumentException("Key must not null!");
        } else if (params != null) {
            byte[] bytes = params.getBytes(StandardCharsets.UTF_8);
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Key secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac instance = Mac.getInstance("HmacSHA256");
            instance.init(secretKeySpec);
            return Base64.encodeToString(instance.doFinal(bytes), 2);
        } else {
            throw new IllegalArgumentException("Params must not null!");
        }
    }
}
