/*
 * Lets Glide reread a ByteBuffer from its start. The factory casts the data it receives to
 * ByteBuffer and wraps it, and each rewindAndGet resets the position to zero and returns that same
 * buffer.
 */
package buffers;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public final class ByteBufferRewinder
    implements DataRewinder
{
    public static final class Factory
        implements DataRewinder.Factory
    {

        @Override
        @NonNull
        public final Class<ByteBuffer> getDataClass()
        {
            return ByteBuffer.class;
        }

        @Override
        @NonNull
        public final DataRewinder build(Object data)
        {
            ByteBuffer bytebuffer = (ByteBuffer)data;
            return new ByteBufferRewinder(bytebuffer);
        }

        public Factory()
        {
        }
    }


    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer bytebuffer)
    {
        buffer = bytebuffer;
    }

    @Override
    @NonNull
    public final Object rewindAndGet()
    {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public final void cleanup()
    {
    }
}
