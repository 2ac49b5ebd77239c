// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.MutableComponent;

/** How a score number is written. */
public interface NumberFormat {
    MutableComponent format(int value);
}
