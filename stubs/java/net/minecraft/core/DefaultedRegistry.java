// Stand-in for Minecraft 26.3's DefaultedRegistry (Minecraft is not served here): ids to values and back.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class DefaultedRegistry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();

    public T register(Identifier id, T value) {
        byId.put(id, value);
        return value;
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> entry : byId.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }
}
