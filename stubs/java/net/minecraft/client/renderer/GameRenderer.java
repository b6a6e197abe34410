// Stand-in for Minecraft 26.3's GameRenderer (Minecraft is not served here): a frame is the level (in a
// world), then the HUD and the screen; the window is 854 x 480. The projection takes the vertical FOV of its own
// getFov and the window's aspect; the camera is given the same.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Lighting;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix4f;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget = new RenderTarget("Main", 854, 480);
    private final Lighting lighting = new Lighting();
    private final LevelRenderer levelRenderer = new LevelRenderer();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Lighting lighting() {
        return lighting;
    }

    private float getFov(Camera camera, float partialTick, boolean applyFovSetting) {
        return applyFovSetting ? minecraft.options.fov().get() : 70.0f;
    }

    /** Renders one frame and returns what the HUD and the screen drew. */
    public GuiGraphicsExtractor render(float partialTick) {
        if (minecraft.level != null && minecraft.player != null) {
            float fov = getFov(mainCamera, partialTick, true);
            float aspect = (float) mainRenderTarget.width / mainRenderTarget.height;
            mainCamera.setup(minecraft.player, minecraft.options.getCameraType(), partialTick, fov, aspect);
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05f, 1024.0f);
            levelRenderer.renderLevel(partialTick, mainCamera, projection);
        }
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor();
        minecraft.gui.hud.extractRenderState(gui, partialTick);
        if (minecraft.gui.screen() != null) minecraft.gui.screen().extractRenderState(gui, 0, 0, partialTick);
        return gui;
    }
}
