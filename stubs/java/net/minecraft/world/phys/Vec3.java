// Stand-in for Minecraft 26.3's Vec3 (Minecraft is not served here).
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public double distanceTo(Vec3 other) {
        Vec3 d = subtract(other);
        return Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
    }
}
