/*
 * Holds one account's type, name, UUID, token strings and expiry, plus the launcher user and
 * online flag for launcher accounts. Fields are package-private and name and uuid are not final,
 * so code in this package can change them after construction.
 */
package dev.aurora.account;

import java.util.UUID;

import net.minecraft.client.User;

import org.jspecify.annotations.Nullable;

public final class Account {
    public enum Type { LAUNCHER, MICROSOFT, OFFLINE }

    final Type type;
    String name;
    UUID uuid;

    String refreshToken = "";
    String accessToken = "";
    long expiresAt;

    final @Nullable User launcherUser;

    /**
     * Only consulted for LAUNCHER accounts; premium ignores it for other types.
     */
    final boolean launcherOnline;

    Account(Type type, String name, UUID uuid, @Nullable User launcherUser, boolean launcherOnline) {
        this.type = type;
        this.name = name;
        this.uuid = uuid;
        this.launcherUser = launcherUser;
        this.launcherOnline = launcherOnline;
    }

    public Type type() {
        return type;
    }

    public String name() {
        return name;
    }

    public UUID uuid() {
        return uuid;
    }

    /** Launcher accounts count as premium only when the launcher reported them online. */
    public boolean premium() {
        return type == Type.MICROSOFT || (type == Type.LAUNCHER && launcherOnline);
    }
}
