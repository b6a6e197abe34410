// Stand-in for Minecraft 26.3's FeatureRenderDispatcher (Minecraft is not served here): draws the submissions
// of a storage into a render pass.
package net.minecraft.client.renderer.feature;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;

import net.minecraft.client.renderer.SubmitNodeStorage;

public class FeatureRenderDispatcher {
    private final SubmitNodeStorage storage;

    public FeatureRenderDispatcher(SubmitNodeStorage storage) {
        this.storage = storage;
    }

    public PreparedFrame prepareFrame(SubmitNodeStorage storage) {
        return new PreparedFrame(storage);
    }

    public static void renderAllFeatures(RenderPass pass, PreparedFrame frame) {
        for (String node : frame.storage.nodes()) pass.drawFeature(node);
    }

    /** The level's solid features: this dispatcher's storage in the main pass, under the given fog. */
    public void renderSolidFeatures(RenderPass pass, GpuBufferSlice fog) {
        try (PreparedFrame frame = prepareFrame(storage)) {
            renderAllFeatures(pass, frame);
        }
    }

    /** Closing it empties the storage for the next frame. */
    public static final class PreparedFrame implements AutoCloseable {
        private final SubmitNodeStorage storage;

        PreparedFrame(SubmitNodeStorage storage) {
            this.storage = storage;
        }

        @Override
        public void close() {
            storage.clear();
        }
    }
}
