/*
 * Locates the APK signing block that sits just before a zip's central directory and splits it into
 * id-value pairs. findSigningBlock scans the file tail for the end-of-central-directory record to
 * get the central directory offset. It then reads the 24-byte footer in front of that offset,
 * checks the magic, and reads the whole block using the size stored in the footer. The buffer it
 * returns covers only the pairs and shares the block's backing array, which readIdValues needs
 * because it wraps that array directly. Every multi-byte field is read little-endian.
 */
package com.bytedance.ads.convert.flat.signing;

import android.util.Pair;

import com.bytedance.ads.convert.flat.error.SigningBlockException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK signing block, which stands just before the zip's central directory:
 * size (8 bytes), id-value pairs, size again (8 bytes), magic "APK Sig Block 42".
 */
public class SigningBlockReader {
    /**
     * Fixed length of the end-of-central-directory record, not counting its variable-length
     * comment.
     */
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    /**
     * The footer is the trailing 8-byte size copy plus the 16-byte magic.
     */
    private static final int FOOTER_SIZE = 24;

    /**
     * @return the block's id-value area (array-backed) and the block's offset in the file
     */
    public static Pair<ByteBuffer, Long> findSigningBlock(FileChannel channel) throws IOException, SigningBlockException {
        long cdOffset = readCentralDirectoryOffset(channel);
        if (cdOffset < FOOTER_SIZE) {
            throw new SigningBlockException("no room for a signing block");
        }
        // The footer ends exactly at the central directory, so it starts 24 bytes earlier.
        ByteBuffer footer = read(channel, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SigningBlockException("no signing block");
        }
        // The stored size counts everything after the leading 8-byte size field, so the block
        // starts 8 bytes further back. For example, cdOffset 10000 and blockSize 4096 give
        // blockOffset 5904, and 4104 bytes are read.
        long blockOffset = cdOffset - blockSize - 8;
        // The Integer.MAX_VALUE - 8 bound keeps blockSize + 8 within the int length passed to
        // read.
        if (blockSize < FOOTER_SIZE || blockOffset < 0 || blockSize > Integer.MAX_VALUE - 8) {
            throw new SigningBlockException("bad signing block size " + blockSize);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
        // The leading size copy must equal the footer copy before the block is trusted.
        if (block.getLong(0) != blockSize) {
            throw new SigningBlockException("signing block sizes differ");
        }
        // The pairs run from byte 8 up to the footer, so their length is blockSize minus the
        // 24-byte footer, and slice makes index 0 the first pair. A wrapped or sliced buffer is
        // big-endian, so the order is set again on return.
        ByteBuffer pairs = ByteBuffer.wrap(block.array(), 8, (int) blockSize - FOOTER_SIZE).slice();
        return Pair.create(pairs.order(ByteOrder.LITTLE_ENDIAN), blockOffset);
    }

    /**
     * The id-value pairs: each is a length (8 bytes), an id (4 bytes) and length - 4 bytes of value.
     */
    public static Map<Integer, ByteBuffer> readIdValues(ByteBuffer pairs) throws SigningBlockException {
        // Duplicating leaves the caller's position untouched, and the order must be set again
        // because a duplicate starts big-endian. The buffer must be array-backed, as the one from
        // findSigningBlock is.
        ByteBuffer buffer = pairs.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (buffer.hasRemaining()) {
            if (buffer.remaining() < 8) {
                throw new SigningBlockException("truncated id-value pair");
            }
            long length = buffer.getLong();
            // The length counts the 4-byte id plus the value, so a length of 12 means an id and an
            // 8-byte value. A length under 4, or one larger than what remains, is rejected.
            if (length < 4 || length > buffer.remaining()) {
                throw new SigningBlockException("bad id-value length " + length);
            }
            int id = buffer.getInt();
            // arrayOffset is added because the pairs buffer from findSigningBlock is a slice
            // starting 8 bytes into its array.
            int start = buffer.arrayOffset() + buffer.position();
            // Each value shares the block array and is big-endian. Its position is start and its
            // limit is start + length - 4, counted in the whole array rather than from zero. A
            // repeated id replaces the earlier value but keeps the first insertion slot.
            values.put(id, ByteBuffer.wrap(buffer.array(), start, (int) length - 4));
            buffer.position(buffer.position() + (int) length - 4);
        }
        return values;
    }

    private static long readCentralDirectoryOffset(FileChannel channel) throws IOException, SigningBlockException {
        long size = channel.size();
        if (size < EOCD_SIZE) {
            throw new SigningBlockException("not a zip");
        }
        // A zip comment is at most 0xffff bytes, so the record must begin within the last 22 +
        // 65535 bytes.
        int tail = (int) Math.min(size, EOCD_SIZE + 0xffff);
        ByteBuffer buffer = read(channel, size - tail, tail);
        // The scan runs backward from the latest possible start. It accepts a signature only when
        // the comment-length field at offset 20 equals the bytes left after the record, which
        // rejects signature bytes that happen to occur inside a comment. With no comment, only i =
        // tail - 22 with a length of 0 matches.
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            if (buffer.getInt(i) == EOCD_SIGNATURE && (buffer.getShort(i + 20) & 0xffff) == tail - EOCD_SIZE - i) {
                // Offset 16 holds the central directory offset as an unsigned 32-bit value. The
                // mask keeps offsets of 2^31 and above positive.
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new SigningBlockException("no end of central directory");
    }

    /**
     * A positional read may return fewer bytes than asked, so it loops, and a -1 before the buffer
     * is full becomes an IOException. The channel's own position is not moved, and the flip makes
     * the result readable from index 0.
     */
    private static ByteBuffer read(FileChannel channel, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
