// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = holder("block.note_block.pling");
    public static final SoundEvent PLAYER_ATTACK_NODAMAGE = register("entity.player.attack.nodamage");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("entity.player.attack.strong");
    public static final SoundEvent PLAYER_ATTACK_WEAK = register("entity.player.attack.weak");

    /**
     * Only builds the event, unlike Minecraft, which also adds it to the sound event registry.
     */
    private static SoundEvent register(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }

    private static Holder<SoundEvent> holder(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return new Holder.Reference<>(ResourceKey.create(Identifier.withDefaultNamespace("sound_event"), id),
                new SoundEvent(id));
    }
}
