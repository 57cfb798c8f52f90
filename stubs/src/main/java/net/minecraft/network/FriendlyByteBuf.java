/*
 * Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf, not the real class: only what the mod calls, with plain bodies.
 * A growable byte buffer with a reader and a writer index, big-endian like netty's ByteBuf.
 */
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.resources.ResourceLocation;

/**
 * Grows and owns its own array, whereas Minecraft's FriendlyByteBuf wraps a netty ByteBuf given to
 * its constructor.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        data = new byte[64];
    }

    // ---- raw bytes

    private void ensure(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void need(int n) {
        if (readerIndex + n > writerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
    }

    public FriendlyByteBuf writeByte(int b) {
        ensure(1);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        need(1);
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        need(into.length);
        System.arraycopy(data, readerIndex, into, 0, into.length);
        readerIndex += into.length;
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    public FriendlyByteBuf writeLong(long v) {
        for (int s = 56; s >= 0; s -= 8) writeByte((int) (v >>> s));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    // ---- Minecraft's encodings

    /** writeVarInt: 7 bits a byte, low first. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    /** readVarInt. */
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** writeVarLong. */
    public FriendlyByteBuf m_130103_(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte((int) v);
    }

    /** readVarLong. */
    public long m_130258_() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            byte b = readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** writeByteArray: varint length, then the bytes. */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readByteArray(maxLength). */
    public byte[] m_130101_(int max) {
        int n = m_130242_();
        if (n > max) throw new RuntimeException("ByteArray with size " + n + " is bigger than allowed " + max);
        byte[] out = new byte[n];
        readBytes(out);
        return out;
    }

    /** writeVarIntArray. */
    public FriendlyByteBuf m_130089_(int[] values) {
        m_130130_(values.length);
        for (int v : values) m_130130_(v);
        return this;
    }

    /** readVarIntArray. */
    public int[] m_130100_() {
        // No cap on the length read, while Minecraft's version rejects a length above the readable
        // bytes before allocating.
        int[] out = new int[m_130242_()];
        for (int i = 0; i < out.length; i++) out[i] = m_130242_();
        return out;
    }

    /** writeLongArray: varint length, then plain longs. */
    public FriendlyByteBuf m_130091_(long[] values) {
        m_130130_(values.length);
        for (long v : values) writeLong(v);
        return this;
    }

    /** readLongArray. */
    public long[] m_178381_() {
        // Also uncapped, while Minecraft limits the length to the readable bytes divided by eight.
        long[] out = new long[m_130242_()];
        for (int i = 0; i < out.length; i++) out[i] = readLong();
        return out;
    }

    /** writeUtf: varint byte length, then UTF-8. */
    public FriendlyByteBuf m_130070_(String s) {
        // No limit on the text, while Minecraft refuses on write a string over 32767 characters or
        // over its encoded byte limit.
        return m_130087_(s.getBytes(StandardCharsets.UTF_8));
    }

    /** readUtf. */
    public String m_130277_() {
        // Only the byte count is checked, while Minecraft also rejects a decoded string longer
        // than 32767 characters.
        return new String(m_130101_(32767 * 3), StandardCharsets.UTF_8);
    }

    /** writeResourceLocation. */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    /** readResourceLocation. */
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }
}
