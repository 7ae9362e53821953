/*
 * Reads a text file backward from a given byte offset in chunks of 65536 bytes, handing out lines
 * from last to first. write opens the file and sets the starting offset; readLine reads the chunk
 * before that offset whenever its queue of lines is empty; close releases the channel and the
 * stream.
 */
package app.selsatix;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

import app.context.CommonUtils;
import textio.LineStream;

public final class ReverseRecordReader implements LineStream {
    public FileInputStream inputStream = null;

    public FileChannel channel = null;

    /**
     * Byte position up to which the file is still unread; 0 means nothing is left.
     */
    public int readOffset = 0;

    /**
     * One buffer reused for every chunk.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(65536);

    public LinkedList<String> lines = new LinkedList<>();

    @Override
    public final void write(int startOffset, String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("not a file");
        }
        this.inputStream = new FileInputStream(path);
        if (startOffset == -1) {
            // An offset of -1 means start at the end, using available() as the file length.
            this.readOffset = this.inputStream.available();
        } else {
            this.readOffset = startOffset;
        }
        this.channel = this.inputStream.getChannel();
    }

    @Override
    public final void close() {
        CommonUtils.closeQuietly(this.channel);
        CommonUtils.closeQuietly(this.inputStream);
    }

    @Override
    public final String readLine() throws IOException {
        if (this.channel == null) {
            throw new IOException("RevertOrderReader is not open");
        }
        if (this.lines.isEmpty()) {
            int readLen = this.readOffset;
            if (readLen == 0) {
                return null;
            }
            // For readOffset 100000 the chunk starts at 34464 with readLen 65536; for readOffset
            // 30000 it starts at 0 with readLen 30000.
            int offset = this.readOffset - 65536;
            if (offset < 0) {
                readLen = this.readOffset;
                offset = 0;
            } else {
                readLen = 65536;
            }
            this.buffer.clear();
            this.channel.position(offset);
            this.channel.read(this.buffer);
            this.buffer.flip();
            this.readOffset = offset;
            int pos = 0;
            // Skip the partial first line of the chunk; it is read again with the next chunk
            if (offset != 0) {
                // Byte 10 is '\n'. readOffset becomes the position of the first newline, so the
                // bytes before it are read again with the next chunk. If the chunk holds no
                // newline, pos reaches the limit, length below is not positive and readLine
                // returns null.
                for (; pos < this.buffer.limit(); pos++) {
                    if (this.buffer.get() == 10) {
                        this.readOffset += pos;
                        pos++;
                        break;
                    }
                }
            }
            int count = this.buffer.limit();
            // Capped by readLen because the channel may read past readOffset when the start offset
            // is before the file's end.
            int length = Math.min(count - pos, readLen);
            if (length <= 0) {
                return null;
            }
            // Decoded with the platform's default charset; split drops trailing empty strings.
            String[] chunkLines = new String(this.buffer.array(), pos, length).split("\n");
            int lineCount = chunkLines.length;
            for (int i = 0; i < lineCount; i++) {
                // Each line is inserted at the head, so the chunk's last line is returned first.
                this.lines.add(0, chunkLines[i]);
            }
            if (this.lines.isEmpty()) {
                return null;
            }
        }
        return this.lines.remove(0);
    }
}
