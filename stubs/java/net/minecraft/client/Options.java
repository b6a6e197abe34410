// Stand-in for Minecraft 26.3's Options (Minecraft is not served here): camera, FOV and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public final class Options {
    /** Key mappings a loader registered; only these can be pressed. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
