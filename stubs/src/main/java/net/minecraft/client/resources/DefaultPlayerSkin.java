// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/** The built-in skins; a profile without its own skin wears the one its UUID picks. */
public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID id) {
        int index = Math.floorMod(id.hashCode(), NAMES.length * 2);
        String path = "entity/player/" + (index < NAMES.length ? "slim/" : "wide/") + NAMES[index % NAMES.length];
        return PlayerSkin.insecure(new ClientAsset.ResourceTexture(Identifier.withDefaultNamespace(path),
                Identifier.withDefaultNamespace("textures/" + path + ".png")));
    }
}
