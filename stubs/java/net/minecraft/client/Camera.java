// Stand-in for Minecraft 26.3's Camera (Minecraft is not served here): at the eyes in first person, otherwise
// 4 blocks (times the player's scale) behind or in front of them; the player faces +Z. getFov gives the horizontal
// FOV, worked out from the vertical one and the window's aspect that setup is given.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public final class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float fov;

    public void setup(LocalPlayer player, CameraType type, float partialTick, float fov, float aspect) {
        Vec3 eye = player.getEyePosition(partialTick);
        double distance = 4.0 * player.getScale();
        position = switch (type) {
            case FIRST_PERSON -> eye;
            case THIRD_PERSON_BACK -> eye.add(0, 0, -distance);
            case THIRD_PERSON_FRONT -> eye.add(0, 0, distance);
        };
        this.fov = (float) Math.toDegrees(2.0 * Math.atan(Math.tan(Math.toRadians(fov) / 2.0) * aspect));
    }

    public Vec3 position() {
        return position;
    }

    public float getFov() {
        return fov;
    }
}
