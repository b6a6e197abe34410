// Stand-in for Minecraft 26.3's LevelRenderer (Minecraft is not served here): submits the local player (not
// in first person), then draws the main storage in the main pass.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class LevelRenderer {
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher(submitNodeStorage);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final GpuBufferSlice fog = new GpuBufferSlice(16);

    public void renderLevel(float partialTick, Camera camera, Matrix4f projection) {
        // Only the local player is submitted and no blocks are drawn, while Minecraft's
        // LevelRenderer also draws the terrain and every other visible entity.
        submitEntities(camera);
        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Main",
                target.getColorTextureView(), Optional.of(new Vector4f()), target.getDepthTextureView(),
                OptionalDouble.of(0.0))) {
            featureRenderDispatcher.renderSolidFeatures(pass, fog);
        }
    }

    private void submitEntities(Camera camera) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (minecraft.options.getCameraType().isFirstPerson()) return;
        Vec3 feet = player.position().subtract(camera.position());
        entityRenderDispatcher.submit(entityRenderDispatcher.extractRenderState(player),
                feet.x(), feet.y(), feet.z(), submitNodeStorage);
    }
}
