/*
 * Wraps a caller-supplied byte array as a Glide resource. Its reported size is the array length,
 * the array is held and returned as given, and recycle does nothing, so no pooled memory is handed
 * back.
 */
package buffers;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayResource
    implements Resource<byte[]>
{

    public final byte bytes[];

    public ByteArrayResource(byte data[])
    {
        Preconditions.checkNotNull(data);
        bytes = data;
    }

    @Override
    public final void recycle()
    {
    }

    @Override
    public final int getSize()
    {
        return bytes.length;
    }

    @Override
    @NonNull
    public final Class<byte[]> getResourceClass()
    {
        return byte[].class;
    }

    @Override
    @NonNull
    public final byte[] get()
    {
        return bytes;
    }
}
