package dev.aurora.skin;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Skins kept on disk: {@code config/aurora/skins/<profile uuid>.png} is worn by that profile
 * instead of the one the session service gives. Each file is read once; the lookup may come
 * from any thread, so the texture is registered on the client thread.
 */
public final class LocalSkins {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("aurora").resolve("skins");
    /**
     * Misses are cached as empty Optionals too, so a profile without a file is not looked up on
     * disk again.
     */
    private static final Map<UUID, Optional<PlayerSkin>> CACHE = new ConcurrentHashMap<>();

    private LocalSkins() {
    }

    /** The local skin for this profile, or {@code null} to use the normal lookup. */
    public static @Nullable PlayerSkin forProfile(UUID id) {
        // computeIfAbsent loads each id at most once. A file added or changed later is not picked
        // up.
        return CACHE.computeIfAbsent(id, LocalSkins::load).orElse(null);
    }

    private static Optional<PlayerSkin> load(UUID id) {
        Path file = DIR.resolve(id + ".png");
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        // One texture id per profile, e.g. aurora:skins/<uuid>.
        Identifier texture = Identifier.fromNamespaceAndPath("aurora", "skins/" + id);
        try (InputStream in = Files.newInputStream(file)) {
            NativeImage image = NativeImage.read(in);
            Minecraft mc = Minecraft.getInstance();
            // Registration is handed to the client thread, so the skin returned below can name
            // this texture before it is registered.
            mc.execute(() -> mc.getTextureManager().register(texture, new DynamicTexture(texture::toString, image)));
        } catch (IOException e) {
            // An unreadable file is cached as empty, the same as a missing one.
            LOGGER.warn("Aurora: could not read skin {}: {}", file, e.toString());
            return Optional.empty();
        }
        return Optional.of(PlayerSkin.insecure(new ClientAsset.ResourceTexture(texture, texture)));
    }
}
