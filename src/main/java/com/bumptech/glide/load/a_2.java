/*
 * Asks a list of image header parsers, in order, for an image's orientation (a) or type (b). Each
 * method returns the first answer other than its not-found value, -1 or UNKNOWN. A null stream or
 * an empty list gives that not-found value.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {
    // Every parser reads from the marked position; the stream is rewound after each attempt.
    public static int a(@NonNull List<ImageHeaderParser> list,
                        @Nullable InputStream inputStream,
                        @NonNull ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Parsers need mark and reset, so a stream without mark support is wrapped in a RecyclableBufferedInputStream first.
        // Later reads then go through the wrapper.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // If a parser reads more bytes than this mark limit, the stream may no longer be able to
        // reset, and reset can throw an IOException.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = list.get(i);
            int result;
            try {
                result = parser.getOrientation(inputStream, arrayPool);
            } finally {
                inputStream.reset();
            }
            // For example, if the first parser returns -1 and the second returns 6, the result is
            // 6 and later parsers are not asked.
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType b(@NonNull List<ImageHeaderParser> list,
                                                @Nullable InputStream inputStream,
                                                @NonNull ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Wraps, marks and rewinds the same way as a, here calling getType, which takes no array
        // pool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = list.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = parser.getType(inputStream);
            } finally {
                inputStream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
