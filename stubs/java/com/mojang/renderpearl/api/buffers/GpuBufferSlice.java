// Stand-in for Minecraft 26.3's renderpearl GpuBufferSlice (Minecraft is not served here): a buffer in memory.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GpuBufferSlice {
    private final ByteBuffer data;

    public GpuBufferSlice(int size) {
        data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public MappedView map(boolean read, boolean write) {
        return new MappedView(data.duplicate().order(ByteOrder.nativeOrder()));
    }

    /** The contents read as floats, for printing a frame. */
    public float[] floats() {
        float[] floats = new float[data.capacity() / Float.BYTES];
        for (int i = 0; i < floats.length; i++) floats[i] = data.getFloat(i * Float.BYTES);
        return floats;
    }

    public record MappedView(ByteBuffer data) implements AutoCloseable {
        @Override
        public void close() {
        }
    }
}
