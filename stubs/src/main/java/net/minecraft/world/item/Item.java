// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {
    private final Holder.Reference<Item> holder = new Holder.Reference<>(this);

    public Holder.Reference<Item> builtInRegistryHolder() {
        return holder;
    }
}
