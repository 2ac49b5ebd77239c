/*
 * Publishes the sender's profile in the static ChatModule.sender for the span of
 * showMessageToPlayer: the head hook sets it before vanilla code runs and the return hook sets it
 * back to null. ChatModule code running inside that call can see who sent the message.
 */
package dev.aurora.mixin;

import com.mojang.authlib.GameProfile;

import dev.aurora.module.hud.ChatModule;

import java.time.Instant;

import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reicht den Sender-GameProfile waehrend showMessageToPlayer an ChatModule. */
@Mixin(ChatListener.class)
public abstract class ChatListenerMixin {

    @Inject(method = "showMessageToPlayer", at = @At("HEAD"))
    private void aurora$sender(final ChatType.Bound boundChatType, final PlayerChatMessage message, final Component decoratedMessage,
                               final GameProfile sender, final boolean onlyShowSecure, final Instant received, final CallbackInfoReturnable<Boolean> cir) {
        ChatModule.sender = sender;
    }

    @Inject(method = "showMessageToPlayer", at = @At("RETURN"))
    private void aurora$senderDone(final ChatType.Bound boundChatType, final PlayerChatMessage message, final Component decoratedMessage,
                                   final GameProfile sender, final boolean onlyShowSecure, final Instant received, final CallbackInfoReturnable<Boolean> cir) {
        // Clearing on return keeps the profile from lingering into later, unrelated chat handling.
        ChatModule.sender = null;
    }
}
