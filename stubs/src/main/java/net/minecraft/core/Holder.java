// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;

public interface Holder<T> {
    T value();

    /** A registered value with the components bound to it, once they are. */
    class Reference<T> implements Holder<T> {
        private final T value;
        private DataComponentMap components;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            return value;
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
