// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer.chat.report;

import com.mojang.authlib.minecraft.UserApiService;

/** Chat reporting for one environment, through the user API of the signed-in user. */
public record ReportingContext(ReportEnvironment environment, UserApiService api) {
    public static ReportingContext create(ReportEnvironment environment, UserApiService api) {
        return new ReportingContext(environment, api);
    }
}
