// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** One game option: its caption key and current value. */
public class OptionInstance<T> {
    private final String captionKey;
    private T value;

    public OptionInstance(String captionKey, T initial) {
        this.captionKey = captionKey;
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
