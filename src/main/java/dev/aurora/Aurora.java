/*
 * Fabric client entry point that builds the module set, loads saved settings, registers key
 * bindings, and wires modules into HUD, world rendering, tick and connection events.
 * onInitializeClient fills the static manager, settings and config fields that the accessors and
 * every later callback read. Rendering hooks look modules up by class each frame rather than
 * caching them. Each client tick advances the trackers, opens the menu on key press, ticks enabled
 * modules and saves config when nothing is on screen. The public static key hooks toggle modules
 * bound to a key and mark config dirty for that later save.
 */
package dev.aurora;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import dev.aurora.account.AccountManager;
import dev.aurora.config.ConfigManager;
import dev.aurora.config.Profiles;
import dev.aurora.gui.HudLayer;
import dev.aurora.gui.Notifications;
import dev.aurora.gui.screen.ModMenuScreen;
import dev.aurora.module.ClientSettings;
import dev.aurora.module.Module;
import dev.aurora.module.ModuleManager;
import dev.aurora.module.hud.ArmorHud;
import dev.aurora.module.hud.BossBarHud;
import dev.aurora.module.hud.ChatModule;
import dev.aurora.module.hud.ClockHud;
import dev.aurora.module.hud.ComboHud;
import dev.aurora.module.hud.CompassHud;
import dev.aurora.module.hud.CoordinatesHud;
import dev.aurora.module.hud.CpsHud;
import dev.aurora.module.hud.FpsHud;
import dev.aurora.module.hud.ItemCounterHud;
import dev.aurora.module.hud.KeystrokesHud;
import dev.aurora.module.hud.MemoryHud;
import dev.aurora.module.hud.PingHud;
import dev.aurora.module.hud.PotionHud;
import dev.aurora.module.hud.ReachHud;
import dev.aurora.module.hud.ScoreboardHud;
import dev.aurora.module.hud.ServerHud;
import dev.aurora.module.hud.SpeedHud;
import dev.aurora.module.hud.TabListModule;
import dev.aurora.module.hud.TargetHud;
import dev.aurora.module.performance.PerformanceModule;
import dev.aurora.module.utility.CommandBindsModule;
import dev.aurora.module.utility.DiscordModule;
import dev.aurora.module.utility.MouseTweaksModule;
import dev.aurora.module.utility.ScreenshotsModule;
import dev.aurora.module.utility.ToggleSprintModule;
import dev.aurora.module.visual.BlockOutlineModule;
import dev.aurora.module.visual.ChinaHatModule;
import dev.aurora.module.visual.CrosshairModule;
import dev.aurora.module.visual.FreelookModule;
import dev.aurora.module.visual.FullbrightModule;
import dev.aurora.module.visual.HandViewModule;
import dev.aurora.module.visual.HitColorModule;
import dev.aurora.module.visual.HitboxesModule;
import dev.aurora.module.visual.HotbarModule;
import dev.aurora.module.visual.JumpCirclesModule;
import dev.aurora.module.visual.OverlaysModule;
import dev.aurora.module.visual.ParticlesModule;
import dev.aurora.module.visual.TimeChangerModule;
import dev.aurora.module.visual.TrailsModule;
import dev.aurora.module.visual.WeatherModule;
import dev.aurora.module.visual.ZoomModule;
import dev.aurora.util.CombatTracker;
import dev.aurora.util.Session;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;

public final class Aurora implements ClientModInitializer {
    public static final String MOD_ID = "aurora";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These stay null until onInitializeClient runs, so the accessors below return null if called
     * before initialization.
     */
    private static ModuleManager modules;
    private static ClientSettings client;
    private static ConfigManager config;

    /**
     * Registered when the class is initialized, under the id aurora:main, so the category exists
     * before the key mappings below use it.
     */
    public static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(id("main"));

    public static KeyMapping menuKey;
    public static KeyMapping zoomKey;
    public static KeyMapping freelookKey;

    /**
     * Prefixes a path with the mod namespace, e.g. id("hud") gives aurora:hud.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public static ModuleManager modules() {
        return modules;
    }

    public static ClientSettings client() {
        return client;
    }

    public static ConfigManager config() {
        return config;
    }

    @Override
    public void onInitializeClient() {
        modules = new ModuleManager();
        // register returns the instance it was given, which is kept as the shared client settings.
        client = modules.register(new ClientSettings());
        registerModules();

        // The config is built over the manager only after every module is registered, so load can
        // reach all of them.
        config = new ConfigManager(modules);
        config.load();
        // Runs after load so it acts on whatever load set.
        client.applyAnimationSpeed();

        // default key codes for the menu, zoom and freelook bindings
        menuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.aurora.menu", 229, KEY_CATEGORY));
        zoomKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.aurora.zoom", 6, KEY_CATEGORY));
        freelookKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.aurora.freelook", 226, KEY_CATEGORY));

        registerRendering();

        // tick runs at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        // Settings are written once more as the client shuts down, whatever the dirty state.
        ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> config.save());
        ClientLifecycleEvents.CLIENT_STARTED.register(AccountManager::init);
        // mc.execute schedules the profile hooks on the client thread rather than running them on
        // the thread that raised the connection event.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> mc.execute(() -> Profiles.onJoin(mc)));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> mc.execute(Profiles::onLeave));

        LOGGER.info("Aurora ready with {} modules", modules.all().size());
    }

    /**
     * The block outline and world render handlers call isEnabled on get results with no null
     * check, so BlockOutlineModule, JumpCirclesModule, ChinaHatModule, TrailsModule and
     * HitboxesModule must stay registered here.
     */
    private void registerModules() {
        modules.register(new FpsHud());
        modules.register(new CpsHud());
        modules.register(new KeystrokesHud());
        modules.register(new ArmorHud());
        modules.register(new PotionHud());
        modules.register(new ItemCounterHud());
        modules.register(new CoordinatesHud());
        modules.register(new TargetHud());
        modules.register(new CompassHud());
        modules.register(new PingHud());
        modules.register(new ClockHud());
        modules.register(new SpeedHud());
        modules.register(new ReachHud());
        modules.register(new ComboHud());
        modules.register(new MemoryHud());
        modules.register(new ServerHud());
        modules.register(new ScoreboardHud());
        modules.register(new BossBarHud());
        modules.register(new TabListModule());
        modules.register(new ChatModule());
        modules.register(new CrosshairModule());
        modules.register(new BlockOutlineModule());
        modules.register(new ZoomModule());
        modules.register(new FreelookModule());
        modules.register(new FullbrightModule());
        modules.register(new HitColorModule());
        modules.register(new ParticlesModule());
        modules.register(new JumpCirclesModule());
        modules.register(new ChinaHatModule());
        modules.register(new TrailsModule());
        modules.register(new TimeChangerModule());
        modules.register(new WeatherModule());
        modules.register(new HandViewModule());
        modules.register(new HotbarModule());
        modules.register(new OverlaysModule());
        modules.register(new HitboxesModule());
        modules.register(new ToggleSprintModule());
        modules.register(new CommandBindsModule());
        modules.register(new MouseTweaksModule());
        modules.register(new ScreenshotsModule());
        modules.register(new DiscordModule());
        modules.register(new PerformanceModule());
    }

    private void registerRendering() {
        // Attached ahead of the vanilla chat element, so chat is drawn after the custom HUD layer.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, id("hud"), HudLayer::render);

        // Each replaced element falls back to the vanilla renderer when its module is missing or
        // inactive; for effects the test is hidesVanillaEffects, not isEnabled.
        HudElementRegistry.replaceElement(VanillaHudElements.MOB_EFFECTS, vanilla -> (graphics, delta) -> {
            var potions = modules.get(PotionHud.class);
            if (potions == null || !potions.hidesVanillaEffects()) vanilla.extractRenderState(graphics, delta);
        });
        HudElementRegistry.replaceElement(VanillaHudElements.SCOREBOARD, vanilla -> (graphics, delta) -> {
            var scoreboard = modules.get(ScoreboardHud.class);
            if (scoreboard == null || !scoreboard.isEnabled()) vanilla.extractRenderState(graphics, delta);
        });
        HudElementRegistry.replaceElement(VanillaHudElements.BOSS_BAR, vanilla -> (graphics, delta) -> {
            var bossBar = modules.get(BossBarHud.class);
            if (bossBar == null || !bossBar.isEnabled()) vanilla.extractRenderState(graphics, delta);
        });
        // Crosshair and hotbar draw their own version only when replaces() is true, and otherwise
        // hand over to vanilla.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, vanilla -> (graphics, delta) -> {
            var crosshair = modules.get(CrosshairModule.class);
            if (crosshair != null && crosshair.replaces()) crosshair.render(graphics);
            else vanilla.extractRenderState(graphics, delta);
        });
        HudElementRegistry.replaceElement(VanillaHudElements.HOTBAR, vanilla -> (graphics, delta) -> {
            var hotbar = modules.get(HotbarModule.class);
            if (hotbar != null && hotbar.replaces()) hotbar.render(graphics, delta);
            else vanilla.extractRenderState(graphics, delta);
        });

        // Returning true lets the vanilla outline draw; returning false skips it after the module
        // has submitted its own.
        LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((context, outline) -> {
            var blockOutline = modules.get(BlockOutlineModule.class);
            if (!blockOutline.isEnabled()) return true;
            // The pose is translated by block position minus camera position, so a block at x 100
            // seen from camera x 98.5 is drawn at 1.5; push and pop keep this offset from leaking
            // into later rendering.
            var camera = context.levelState().cameraRenderState.pos;
            context.poseStack().pushPose();
            context.poseStack().translate(outline.pos().getX() - camera.x, outline.pos().getY() - camera.y,
                    outline.pos().getZ() - camera.z);
            blockOutline.submit(context.poseStack(), context.submitNodeCollector(), outline,
                    Minecraft.getInstance().gameRenderer.useImprovedTransparency());
            context.poseStack().popPose();
            return false;
        });
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            var camera = context.levelState().cameraRenderState.pos;
            // Read once per frame and shared by the modules below that interpolate movement.
            float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
            var circles = modules.get(JumpCirclesModule.class);
            if (circles.isEnabled()) circles.render(context.poseStack(), context.submitNodeCollector(), camera);
            var hat = modules.get(ChinaHatModule.class);
            if (hat.isEnabled()) hat.render(context.poseStack(), context.submitNodeCollector(), camera, partialTick);
            var trails = modules.get(TrailsModule.class);
            if (trails.isEnabled()) trails.render(context.poseStack(), context.submitNodeCollector(), camera, partialTick);
            var hitboxes = modules.get(HitboxesModule.class);
            if (hitboxes.isEnabled()) hitboxes.render(context.poseStack(), context.submitNodeCollector(), camera, partialTick);
        });
    }

    private void tick(Minecraft mc) {
        // Trackers advance before modules tick, so module ticks see this tick's combat and session
        // state.
        CombatTracker.tick();
        Session.tick(mc);
        // The loop drains every queued press; once the first opens the menu, the screen is no
        // longer null and the rest are ignored.
        while (menuKey.consumeClick()) {
            if (mc.gui.screen() == null) mc.gui.setScreen(new ModMenuScreen(null));
        }
        // Only enabled modules receive tick.
        for (Module module : modules.all()) {
            if (module.isEnabled()) module.tick();
        }
        // Saving waits while any screen is open, so changes made in the menu are written on the
        // first tick after it closes.
        if (mc.gui.screen() == null) config.saveIfDirty();
    }

    /**
     * Forwards the key to the command binds module if one is registered; otherwise it does
     * nothing.
     */
    public static void onBindPress(InputConstants.Key key) {
        var commands = modules.get(CommandBindsModule.class);
        if (commands != null) commands.onKey(key);
    }

    /**
     * Command binds see the key first; then every module whose keybind matches the raw code and
     * that can toggle is flipped, so several modules on one key all toggle in the same press.
     */
    public static void onKeyPress(int key) {
        onBindPress(InputConstants.Type.KEYBOARD.getOrCreate(key));
        for (Module module : modules.all()) {
            if (module.keybind().get() != key || !module.canToggle()) continue;
            module.toggle();
            // Only marks dirty; the actual write happens in tick once no screen is open.
            config.markDirty();
            // The message and kind are chosen from the state after toggling.
            Notifications.push(module.name(),
                    I18n.get(module.isEnabled() ? "aurora.notify.enabled" : "aurora.notify.disabled"),
                    module.isEnabled() ? Notifications.Kind.ENABLED : Notifications.Kind.DISABLED);
        }
    }
}
