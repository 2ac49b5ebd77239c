package dev.aurora.module.hud;

import dev.aurora.module.TextHudModule;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.Items;

/** The server address, or a localized singleplayer label when not connected to a server. */
public final class ServerHud extends TextHudModule {

    public ServerHud() { super("server", Items.NAME_TAG, false, 0, 0, 4, 216); }

    @Override protected String label() { return "IP"; }

    @Override
    protected String value(boolean editing) {
        ServerData server = mc.getCurrentServer();
        // With no current server entry, the singleplayer label is shown. Otherwise, the address is
        // shown as stored in that entry.
        return server != null ? server.ip : I18n.get("aurora.hud.singleplayer");
    }
}
