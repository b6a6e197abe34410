// Stand-in for Minecraft 26.3's OptionInstance (Minecraft is not served here): one option value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
