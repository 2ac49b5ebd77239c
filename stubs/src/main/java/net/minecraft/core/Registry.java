// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Ids of the registered values. */
public class Registry<T> {
    private final Identifier id;
    private final Map<T, Identifier> keys = new LinkedHashMap<>();

    public Registry(Identifier id) {
        this.id = id;
    }

    public <V extends T> V register(Identifier id, V value) {
        // Duplicates pass silently here; Minecraft throws on a duplicate key.
        keys.put(value, id);
        return value;
    }

    /** Registers the value and hands out a holder that knows its key. */
    public Holder.Reference<T> registerForHolder(Identifier id, T value) {
        register(id, value);
        return new Holder.Reference<>(ResourceKey.create(this.id, id), value);
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }
}
