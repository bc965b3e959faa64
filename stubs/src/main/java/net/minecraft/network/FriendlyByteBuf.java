/*
 * Stand-in for the host's FriendlyByteBuf: a heap byte buffer (netty's) with the game's extra
 * encodings, written as real bytes: variable-length ints, length-prefixed UTF-8 strings, resource
 * locations, UUIDs and block positions.
 */
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends io.netty.buffer.UnpooledHeapByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf() {
        super(io.netty.buffer.UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /** Writes a variable-length int (7 bits a byte, high bit set while more bytes follow). */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** Reads a variable-length int. */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    /** Writes a string of at most maxLength chars: its UTF-8 byte count as a var-int, then the bytes. */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** Reads a string written by m_130072_, of at most maxLength chars. */
    public String m_130136_(int maxLength) {
        int byteCount = m_130242_();
        if (byteCount < 0 || byteCount > maxLength * 3) throw new IllegalStateException("String too big (" + byteCount + " bytes, max " + maxLength + " characters)");
        if (byteCount > readableBytes()) throw new IllegalStateException("String of " + byteCount + " bytes but only " + readableBytes() + " left");
        byte[] bytes = new byte[byteCount];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130072_(location.toString(), MAX_STRING_LENGTH);
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** Writes a block position as its three ints. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeInt(pos.m_123341_());
        writeInt(pos.m_123342_());
        writeInt(pos.m_123343_());
        return this;
    }

    public BlockPos m_130135_() {
        return new BlockPos(readInt(), readInt(), readInt());
    }
}
