// Stand-in for Minecraft 26.3's renderpearl GpuDevice (Minecraft is not served here): no GPU; it records the
// clears and draws of a frame in log.
package com.mojang.renderpearl.api.device;

import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class GpuDevice {
    /** Depth runs 0..1 in clip space, as on the devices 26.3 uses. */
    private static final DeviceInfo INFO = new DeviceInfo(true);

    public final List<String> log = new ArrayList<>();

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    public GpuTexture createTexture(Supplier<String> label, int usage, GpuFormat format, int width, int height,
                                    int depthOrLayers, int mipLevels) {
        return new GpuTexture(label.get(), format, width, height);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public DeviceInfo getDeviceInfo() {
        return INFO;
    }

    public record DeviceInfo(boolean isZZeroToOne) {
    }
}
