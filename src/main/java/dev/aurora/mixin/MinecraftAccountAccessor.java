/*
 * Exposes session fields that Minecraft keeps privately, so a caller can put in a new user
 * together with the services tied to it. @Mutable lets a setter write a field the game declares
 * final. Two of the fields, the friend-list handler and the telemetry manager, also get getters,
 * so the current instances can be reached before they are replaced.
 */
package dev.aurora.mixin;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.services.ProfileResult;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.telemetry.ClientTelemetryManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The session services {@link Minecraft} keeps, so an account switch can replace them. */
@Mixin(Minecraft.class)
public interface MinecraftAccountAccessor {

    /**
     * Reading the current handler first lets a caller deal with it before storing the new one.
     */
    @Accessor("remoteFriendListUpdateHandler")
    RemoteFriendListUpdateHandler aurora$friendHandler();

    @Mutable
    @Accessor("remoteFriendListUpdateHandler")
    void aurora$setFriendHandler(RemoteFriendListUpdateHandler handler);

    /**
     * Same pairing as the friend-list handler: read the current telemetry manager, then store its
     * replacement.
     */
    @Accessor("telemetryManager")
    ClientTelemetryManager aurora$telemetry();

    @Mutable
    @Accessor("telemetryManager")
    void aurora$setTelemetry(ClientTelemetryManager telemetry);

    /**
     * Each setter writes one field and does nothing else. The services tied to a user change only
     * as far as the caller sets each of them.
     */
    @Mutable
    @Accessor("user")
    void aurora$setUser(User user);

    @Mutable
    @Accessor("userApiService")
    void aurora$setUserApiService(UserApiService service);

    @Mutable
    @Accessor("userPropertiesFuture")
    void aurora$setUserPropertiesFuture(CompletableFuture<UserApiService.UserProperties> properties);

    @Mutable
    @Accessor("profileFuture")
    void aurora$setProfileFuture(CompletableFuture<ProfileResult> profile);

    @Mutable
    @Accessor("playerSocialManager")
    void aurora$setPlayerSocialManager(PlayerSocialManager manager);

    @Mutable
    @Accessor("profileKeyPairManager")
    void aurora$setProfileKeyPairManager(ProfileKeyPairManager manager);

    @Accessor("reportingContext")
    void aurora$setReportingContext(ReportingContext context);
}
