// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();

    /** The registry key of the value, when it has one. */
    Optional<ResourceKey<T>> unwrapKey();

    /** A registered value with the components bound to it, once they are. */
    class Reference<T> implements Holder<T> {
        private final @Nullable ResourceKey<T> key;
        private final T value;
        private DataComponentMap components;

        public Reference(T value) {
            this(null, value);
        }

        public Reference(@Nullable ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        public boolean areComponentsBound() {
            return components != null;
        }

        public DataComponentMap components() {
            if (components == null) {
                throw new IllegalStateException("Components not bound yet");
            }
            return components;
        }

        public void bindComponents(DataComponentMap components) {
            this.components = components;
        }
    }
}
