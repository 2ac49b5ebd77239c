// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.services.MinecraftServicesDiscoveryService;
import com.mojang.authlib.services.ProfileResult;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.multiplayer.chat.report.ReportEnvironment;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.telemetry.ClientTelemetryManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Services;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The client: the session's user and services, the window, options, GUI and input handlers, and the player,
 * level and connection while in a world. The host drives it: {@link #tick} each tick, {@link #renderFrame}
 * each frame, and {@link #joinWorld} / {@link #disconnectFromWorld} when joining or leaving.
 */
public class Minecraft implements Executor {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler;
    public final MouseHandler mouseHandler;
    public final GameRenderer gameRenderer;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable Entity crosshairPickEntity;
    /** The block the crosshair is on (a full block), if any. */
    public @Nullable BlockPos crosshairPickBlock;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private @Nullable IntegratedServer singleplayerServer;

    private final Window window = new Window(854, 480, 2);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final FramerateLimitTracker framerateLimitTracker;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final TextInputManager textInputManager = new TextInputManager();
    private final SkinManager skinManager = new SkinManager();
    private final TextureManager textureManager = new TextureManager();
    private final AtlasManager atlasManager = new AtlasManager(textureManager);
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final ChatListener chatListener = new ChatListener(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ArrayDeque<Long> frameTimes = new ArrayDeque<>();
    private volatile boolean running = true;

    private final boolean offlineDeveloperMode;
    private final Proxy proxy = Proxy.NO_PROXY;
    private final Services services;
    private final User user;
    private final UserApiService userApiService;
    private final CompletableFuture<UserApiService.UserProperties> userPropertiesFuture;
    private final CompletableFuture<@Nullable ProfileResult> profileFuture;
    private final RemoteFriendListUpdateHandler remoteFriendListUpdateHandler;
    private final PlayerSocialManager playerSocialManager;
    private final ClientTelemetryManager telemetryManager;
    private final ProfileKeyPairManager profileKeyPairManager;
    private ReportingContext reportingContext;

    /** Started offline with the launcher's default name (as a development launch without an account). */
    public Minecraft(File gameDirectory) {
        this(gameDirectory, new User("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)),
                "0", Optional.empty(), Optional.empty()), true);
    }

    /** Started by a launcher with its user; offline developer mode talks to no services. */
    public Minecraft(File gameDirectory, User user, boolean offlineDeveloperMode) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.user = user;
        this.offlineDeveloperMode = offlineDeveloperMode;
        this.options = new Options(gameDirectory);
        this.framerateLimitTracker = new FramerateLimitTracker(options);
        this.keyboardHandler = new KeyboardHandler(this);
        this.mouseHandler = new MouseHandler(this);
        this.gameRenderer = new GameRenderer(this);

        MinecraftServicesDiscoveryService discovery = offlineDeveloperMode
                ? MinecraftServicesDiscoveryService.createOffline(proxy)
                : MinecraftServicesDiscoveryService.create(proxy, true);
        services = new Services(discovery.createSessionService());
        userApiService = offlineDeveloperMode ? UserApiService.OFFLINE : discovery.createUserApiService(user.getAccessToken());
        userPropertiesFuture = CompletableFuture.supplyAsync(() -> {
            try {
                return userApiService.fetchProperties();
            } catch (AuthenticationException e) {
                return UserApiService.OFFLINE_PROPERTIES;
            }
        });
        profileFuture = offlineDeveloperMode ? CompletableFuture.completedFuture(null)
                : CompletableFuture.supplyAsync(() -> services.sessionService().fetchProfile(user.getProfileId(), true));
        var friends = discovery.createFriendsService(user.getAccessToken());
        remoteFriendListUpdateHandler = new RemoteFriendListUpdateHandler(friends, this);
        playerSocialManager = new PlayerSocialManager(this, userApiService, friends, remoteFriendListUpdateHandler);
        telemetryManager = new ClientTelemetryManager(this, userApiService, user);
        profileKeyPairManager = offlineDeveloperMode ? ProfileKeyPairManager.EMPTY_KEY_MANAGER
                : ProfileKeyPairManager.create(userApiService, user, gameDirectory.toPath());
        reportingContext = ReportingContext.create(ReportEnvironment.local(), userApiService);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Queues a task for the client thread; the host runs them with {@link #runTasks}. */
    @Override
    public void execute(Runnable task) {
        // Every task is queued here, even one given on the client thread itself; in the game, a
        // task given on the client thread outside another running task runs at once instead.
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * One client tick: queued tasks, the GUI and open screen, the key mappings while playing, the level; then
     * Fabric's END_CLIENT_TICK.
     */
    public void tick() {
        runTasks();
        gui.tick();
        pick();
        if (gui.screen() == null && player != null) {
            handleKeybinds();
        }
        if (level != null) {
            level.tick();
            particleEngine.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The crosshair's entity: the nearest one whose box the view ray from the eyes meets within reach. */
    private void pick() {
        crosshairPickEntity = null;
        if (player == null || level == null) {
            return;
        }
        Vec3 eye = player.getEyePosition();
        double yaw = Math.toRadians(player.getYRot()), pitch = Math.toRadians(player.getXRot());
        double[] from = {eye.x, eye.y, eye.z};
        double[] dir = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        // The reach here is a fixed 3 blocks, and blocks neither stop the ray nor get picked, so
        // crosshairPickBlock is never set here; in the game the entity reach comes from the
        // player's interaction range, and a block in front hides the entity behind it.
        double best = 3.0;
        for (Entity entity : level.entitiesForRendering()) {
            AABB box = entity.getBoundingBox();
            double[] min = {box.minX, box.minY, box.minZ}, max = {box.maxX, box.maxY, box.maxZ};
            double near = 0, far = best;
            for (int i = 0; i < 3 && near <= far; i++) {
                double t0 = (min[i] - from[i]) / dir[i], t1 = (max[i] - from[i]) / dir[i];
                near = Math.max(near, Math.min(t0, t1));
                far = Math.min(far, Math.max(t0, t1));
            }
            if (entity != player && near <= far && near < best) {
                best = near;
                crosshairPickEntity = entity;
            }
        }
    }

    /** Attack clicks hit what the crosshair is on; the perspective key cycles the camera type. */
    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) {
            options.setCameraType(options.getCameraType().cycle());
        }
        // Only attacks on an entity are handled here; in the game an attack click on nothing still
        // swings the arm, and on a block it starts breaking it.
        while (options.keyAttack.consumeClick()) {
            if (crosshairPickEntity != null && gameMode != null) {
                gameMode.attack(player, crosshairPickEntity);
            }
        }
    }

    /** One frame at a point between two ticks: mouse movement turns the player, then the game renderer draws. */
    public void renderFrame(float partialTick) {
        deltaTracker.setPartialTick(partialTick);
        mouseHandler.handleAccumulatedMovement();
        gameRenderer.render(deltaTracker);
        recordFrame();
    }

    /** The host calls this once per rendered frame; {@link #getFps} counts the frames of the last second. */
    public void recordFrame() {
        long now = System.nanoTime();
        frameTimes.addLast(now);
        while (!frameTimes.isEmpty() && now - frameTimes.peekFirst() > 1_000_000_000L) {
            frameTimes.removeFirst();
        }
    }

    public int getFps() {
        // The count covers the frames of the trailing second and changes every frame; the game's
        // value is refreshed only once a second.
        return frameTimes.size();
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public FramerateLimitTracker getFramerateLimitTracker() {
        return framerateLimitTracker;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public TextInputManager textInputManager() {
        return textInputManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    /** In a world: the player (with its level and connection) and game mode are set, and JOIN fires. */
    public void joinWorld(LocalPlayer player, MultiPlayerGameMode gameMode) {
        this.player = player;
        this.level = player.clientLevel;
        this.gameMode = gameMode;
        gui.setScreen(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {
        }, this);
    }

    /** Leaves the world: DISCONNECT fires, the world state is dropped, and the title screen opens. */
    public void disconnectFromWorld(Component reason) {
        ClientPacketListener connection = getConnection();
        if (connection != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        }
        player = null;
        level = null;
        gameMode = null;
        crosshairPickEntity = null;
        crosshairPickBlock = null;
        singleplayerServer = null;
        gui.setScreen(null);
    }

    public @Nullable ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public @Nullable ServerData getCurrentServer() {
        ClientPacketListener connection = getConnection();
        return connection == null ? null : connection.getServerData();
    }

    public @Nullable IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(@Nullable IntegratedServer server) {
        singleplayerServer = server;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public boolean isSingleplayer() {
        return singleplayerServer != null && !singleplayerServer.isPublished();
    }

    /** The entity the camera follows: the player unless something else was set. */
    public @Nullable Entity getCameraEntity() {
        // Always the player here, with no way to set another entity; in the game a separate camera
        // entity can be set, for instance while spectating a mob.
        return player;
    }

    public User getUser() {
        return user;
    }

    public boolean isOfflineDeveloperMode() {
        return offlineDeveloperMode;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public Services services() {
        return services;
    }

    public @Nullable ProfileResult getProfileResult() {
        return profileFuture.getNow(null);
    }

    /** The session service's profile once it has answered, else one made from the user. */
    public GameProfile getGameProfile() {
        ProfileResult result = getProfileResult();
        return result != null ? result.profile() : new GameProfile(user.getProfileId(), user.getName());
    }

    public PlayerSocialManager getPlayerSocialManager() {
        return playerSocialManager;
    }
}
