// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

import java.util.Objects;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.NumberFormat;

import org.jspecify.annotations.Nullable;

/** A score's value and the number format it carries, if any. */
public interface ReadOnlyScoreInfo {
    int value();

    @Nullable NumberFormat numberFormat();

    /** The value written in its own number format, or in the given one when it has none. */
    default MutableComponent formatValue(NumberFormat fallback) {
        return Objects.requireNonNullElse(numberFormat(), fallback).format(value());
    }
}
