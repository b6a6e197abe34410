// Stand-in for Minecraft 26.3's MappableRingBuffer (Minecraft is not served here): three buffers in turn.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import java.util.function.Supplier;

public final class MappableRingBuffer {
    private final GpuBufferSlice[] buffers = new GpuBufferSlice[3];
    private int current;

    public MappableRingBuffer(Supplier<String> label, int usage, int size) {
        for (int i = 0; i < buffers.length; i++) buffers[i] = new GpuBufferSlice(size);
    }

    public GpuBufferSlice currentBuffer() {
        return buffers[current];
    }

    public void rotate() {
        current = (current + 1) % buffers.length;
    }
}
