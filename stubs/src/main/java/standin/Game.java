/*
 * Host example: stands in for Fabric Loader's start of the client and for the game's main loop (neither is served
 * by any registry here). Creates the stand-in Minecraft, runs the mods' client entrypoints, fires CLIENT_STARTED,
 * then reads commands from standard input, one a line, drives the game with them and prints what frames drew.
 */
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public final class Game {
    private static final long WINDOW = 1L;
    private static final int RESOURCE_STEPS = 10;

    private final Minecraft mc;
    private BufferedImage picture;

    private Game(Minecraft mc) {
        this.mc = mc;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String dir = System.getProperty("fabric.gameDir", "run");
        System.setProperty("fabric.gameDir", dir); // the loader stand-in reads it too
        File gameDir = new File(dir).getAbsoluteFile();
        gameDir.mkdirs();
        Minecraft mc = new Minecraft(gameDir);
        for (Object entrypoint : MixinHost.entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        mc.options.load(); // as the game does, once the mods have registered their key mappings
        mc.gui.setScreen(new TitleScreen());
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        mc.gui.setOverlay(new LoadingOverlay(mc, RESOURCE_STEPS, false)); // the launch: resources load under the overlay
        while (mc.gui.overlay() != null) mc.gameRenderer.render(mc.getDeltaTracker());
        Game game = new Game(mc);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The game's own loop ticks and renders on its own clock, but here a tick or a frame
        // happens only when a command asks for one, and input ends the run.
        for (String line; mc.isRunning() && (line = in.readLine()) != null; ) {
            String[] a = line.strip().split("\\s+");
            if (a[0].isEmpty() || a[0].startsWith("#")) continue;
            ClientPacketListener connection = mc.getConnection();
            int sent = connection == null ? 0 : connection.sent.size();
            Screen before = mc.gui.screen();
            int opened = Blaze3D.OPENED.size();
            int sounds = mc.getSoundManager().played.size();
            try {
                game.command(a, line.strip());
            } catch (Exception e) {
                System.out.println("error: " + line.strip() + ": " + e);
            }
            if (mc.gui.screen() != before)
                System.out.println("screen: " + (mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getSimpleName()));
            if (connection != null && connection == mc.getConnection()) // what the client sent the server meanwhile
                connection.sent.subList(sent, connection.sent.size()).forEach(m -> System.out.println("sent " + m));
            Blaze3D.OPENED.subList(opened, Blaze3D.OPENED.size()).forEach(o -> System.out.println("opened " + o));
            mc.getSoundManager().played.subList(sounds, mc.getSoundManager().played.size())
                    .forEach(sound -> System.out.println("sound " + sound.getSound().location()));
        }
        if (mc.isRunning()) game.command(new String[] {"quit"}, "quit");
        System.exit(0);
    }

    private void command(String[] a, String line) throws Exception {
        LocalPlayer p = mc.player;
        switch (a[0]) {
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(0, 0, 0); }
            case "frame" -> frame();
            case "png" -> ImageIO.write(picture, "png", new File(a[1]));
            case "key" -> { key(KeyboardHandler.PRESS, a); key(KeyboardHandler.RELEASE, a); }
            case "hold" -> key(KeyboardHandler.PRESS, a);
            case "release" -> key(KeyboardHandler.RELEASE, a);
            case "click" -> { moveMouse(d(a, 1), d(a, 2)); button(a, 3, true); button(a, 3, false); }
            case "drag" -> {
                moveMouse(d(a, 1), d(a, 2));
                button(a, 5, true);
                for (int i = 1; i <= 4; i++) moveMouse(d(a, 1) + (d(a, 3) - d(a, 1)) * i / 4, d(a, 2) + (d(a, 4) - d(a, 2)) * i / 4);
                button(a, 5, false);
            }
            case "scroll" -> { moveMouse(d(a, 1), d(a, 2)); mc.mouseHandler.onScroll(WINDOW, 0, d(a, 3)); }
            case "look" -> mc.mouseHandler.onMove(WINDOW, mc.mouseHandler.xpos() + d(a, 1), mc.mouseHandler.ypos() + d(a, 2));
            case "type" -> line.substring(4).strip().codePoints()
                    .forEach(c -> mc.keyboardHandler.charTyped(WINDOW, new CharacterEvent(c, 0)));
            case "world" -> {
                mc.setSingleplayerServer(new IntegratedServer(() -> "New World"));
                enter(new ClientPacketListener(null, false), a);
            }
            case "join" -> {
                // No network connection is opened. The players given as name:latency pairs,
                // comma-separated, go straight into the player list that a server would otherwise
                // send.
                ClientPacketListener connection = new ClientPacketListener(new ServerData(a[1], a[1], ServerData.Type.OTHER), true);
                for (String entry : a.length > 2 ? a[2].split(",") : new String[0]) {
                    String[] np = entry.split(":");
                    PlayerInfo info = new PlayerInfo(profile(np[0]), false);
                    info.setLatency(np.length > 1 ? Integer.parseInt(np[1]) : 0);
                    connection.addPlayer(info);
                }
                enter(connection, new String[0]);
            }
            case "biome" -> mc.level.setBiome(Identifier.withDefaultNamespace(a[1]));
            case "leave" -> mc.disconnectFromWorld(Component.translatable("multiplayer.disconnect.quitting"));
            case "pos" -> {
                teleport(p, d(a, 1), d(a, 2), d(a, 3));
                if (a.length > 5) { p.setYRot((float) d(a, 4)); p.setXRot((float) d(a, 5)); }
            }
            case "move" -> tick(d(a, 1), d(a, 2), d(a, 3));
            case "health" -> {
                if (Float.parseFloat(a[1]) < p.getHealth()) p.hurtTime = 10;
                p.setHealth(Float.parseFloat(a[1]));
                if (a.length > 2) p.setAbsorptionAmount(Float.parseFloat(a[2]));
            }
            case "armor" -> {
                ItemStack worn = stack(a[2], 1);
                if (a.length > 3) worn.setDamageValue(Integer.parseInt(a[3]));
                p.setItemSlot(EquipmentSlot.valueOf(a[1].toUpperCase(Locale.ROOT)), worn);
            }
            case "item" -> p.getInventory().setItem(Integer.parseInt(a[1]), stack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "select" -> p.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            case "effect" -> {
                @SuppressWarnings("unchecked")
                Holder<MobEffect> effect = (Holder<MobEffect>) constant(MobEffects.class, a[1]);
                p.addEffect(new MobEffectInstance(effect, (int) (d(a, 2) * 20), a.length > 3 ? Integer.parseInt(a[3]) : 0));
            }
            case "entity" -> {
                Entity e = switch (a[1]) {
                    case "player" -> new AbstractClientPlayer(mc.level, profile(a.length > 5 ? a[5] : "Steve"));
                    case "armor_stand" -> new ArmorStand();
                    case "wither" -> new WitherBoss();
                    case "ender_dragon" -> new EnderDragon();
                    case "item" -> new ItemEntity();
                    case "experience_orb" -> new ExperienceOrb();
                    default -> throw new IllegalArgumentException("entity types: player armor_stand wither ender_dragon item experience_orb");
                };
                teleport(e, d(a, 2), d(a, 3), d(a, 4));
                if (a.length > 5 && !(e instanceof AbstractClientPlayer)) e.setCustomName(Component.literal(a[5]));
                mc.level.addEntity(e);
            }
            case "attack" -> { // turns to the nearest entity for the click's tick, then back
                Entity target = StreamSupport.stream(mc.level.entitiesForRendering().spliterator(), false)
                        .filter(e -> e != p && e.isAlive()).min(Comparator.comparingDouble(e -> e.distanceTo(p))).orElseThrow();
                float yaw = p.getYRot(), pitch = p.getXRot();
                Vec3 eye = p.getEyePosition(), at = target.getBoundingBox().getCenter();
                double dx = at.x - eye.x, dy = at.y - eye.y, dz = at.z - eye.z;
                p.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
                p.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
                mc.mouseHandler.onButton(WINDOW, new MouseButtonInfo(1, 0), KeyboardHandler.PRESS);
                mc.mouseHandler.onButton(WINDOW, new MouseButtonInfo(1, 0), KeyboardHandler.RELEASE);
                tick(0, 0, 0);
                p.setYRot(yaw);
                p.setXRot(pitch);
                if (target instanceof LivingEntity living) living.hurtTime = 10;
            }
            case "chat" -> {
                String text = line.substring(4).strip();
                if (text.startsWith("<") && text.indexOf("> ") > 0) {
                    String name = text.substring(1, text.indexOf("> "));
                    GameProfile sender = profile(name);
                    mc.getChatListener().handlePlayerChatMessage(PlayerChatMessage.unsigned(sender.id(), text.substring(name.length() + 3)),
                            sender, ChatType.bind(ChatType.CHAT, Component.literal(name)));
                } else {
                    mc.getChatListener().handleSystemMessage(Component.literal(text));
                }
            }
            case "score" -> {
                var scoreboard = mc.level.getScoreboard();
                Objective objective = scoreboard.addObjective("sidebar", Component.literal(a[1]),
                        ObjectiveCriteria.RenderType.INTEGER, null);
                for (String entry : a.length > 2 ? a[2].split(",") : new String[0])
                    scoreboard.setScore(entry.split(":")[0], objective, Integer.parseInt(entry.split(":")[1]), null, null);
                scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, objective);
            }
            case "boss" -> mc.gui.hud.getBossOverlay().update(bossEvent(a[1], Float.parseFloat(a[2])));
            case "screen" -> mc.gui.setScreen(screen(a));
            case "screenshot" -> screenshot();
            case "reload" -> mc.gui.setOverlay(new LoadingOverlay(mc, RESOURCE_STEPS, true));
            case "user" -> System.out.println("user: " + mc.getUser().getName() + " " + mc.getUser().getProfileId() + " skin "
                    + mc.getSkinManager().createLookup(mc.getGameProfile(), false).get().body().texturePath());
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "chest" -> mc.level.addBlockEntity(new BlockEntity(BlockPos.containing(d(a, 1), d(a, 2), d(a, 3))));
            case "particle" -> {
                for (int i = a.length > 4 ? Integer.parseInt(a[4]) : 1; i > 0; i--)
                    mc.particleEngine.createParticle(ParticleTypes.CRIT, d(a, 1), d(a, 2), d(a, 3), 0, 0, 0);
            }
            case "focus" -> {
                mc.getWindow().setFocused(Boolean.parseBoolean(a[1]));
                System.out.println("frame limit " + mc.getFramerateLimitTracker().getFramerateLimit());
            }
            case "window" -> {
                mc.getWindow().setSize(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                if (mc.gui.screen() != null) mc.gui.screen().resize(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
            }
            case "clipboard" -> {
                if (a.length > 1) mc.keyboardHandler.setClipboard(line.substring(9).strip());
                else System.out.println("clipboard " + mc.keyboardHandler.getClipboard());
            }
            case "block" -> mc.crosshairPickBlock = a.length > 3 ? new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])) : null;
            case "weather" -> {
                mc.level.setRainLevel(Float.parseFloat(a[1]));
                mc.level.setThunderLevel(a.length > 2 ? Float.parseFloat(a[2]) : 0f);
            }
            case "state" -> state();
            case "fire" -> p.setRemainingFireTicks((int) (d(a, 1) * 20));
            case "quit" -> {
                ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
                mc.stop();
            }
            default -> System.out.println("unknown command: " + a[0]);
        }
    }

    /** The server lets the player in: the level (a Level constant, default overworld) with the player in it (at x y z,
     * default 0 64 0), then JOIN. */
    private void enter(ClientPacketListener connection, String[] a) throws ReflectiveOperationException {
        @SuppressWarnings("unchecked")
        ClientLevel level = new ClientLevel(connection, a.length > 4 ? (ResourceKey<Level>) constant(Level.class, a[4]) : Level.OVERWORLD);
        LocalPlayer player = new LocalPlayer(level, connection, mc.getGameProfile());
        teleport(player, a.length > 3 ? d(a, 1) : 0, a.length > 3 ? d(a, 2) : 64, a.length > 3 ? d(a, 3) : 0);
        player.setOnGround(true);
        level.addEntity(player);
        if (connection.getPlayerInfo(player.getUUID()) == null) connection.addPlayer(new PlayerInfo(player.getGameProfile(), false));
        mc.joinWorld(player, new MultiPlayerGameMode(connection));
    }

    /** One game tick in which the player moves by the given amount (standing still is a move of 0). */
    private void tick(double dx, double dy, double dz) {
        LocalPlayer p = mc.player;
        if (p != null) {
            // The position is set directly, with no collision or physics. The player counts as on
            // the ground exactly when dy is 0, whereas in the game movement comes from input
            // through the physics step.
            p.moveTo(p.getX() + dx, p.getY() + dy, p.getZ() + dz);
            p.setOnGround(dy == 0);
        }
        mc.tick();
    }

    /** What the game reads now: camera, player, light, hurt tint, weather, clock, particles and the level pass's submits. */
    private void state() {
        Camera c = mc.gameRenderer.mainCamera();
        System.out.printf(Locale.ROOT, "camera fov %.1f yaw %.1f pitch %.1f %s smooth %s%n", c.fov(), c.yRot(), c.xRot(),
                mc.options.getCameraType(), mc.options.smoothCamera);
        System.out.printf(Locale.ROOT, "light %.2f at block light 4, hurt tint #%08X%n", mc.gameRenderer.lightmap().brightness(4, 0),
                mc.gameRenderer.overlayTexture().texture().getPixels().getPixel(0, 0));
        if (mc.player == null) return;
        System.out.printf(Locale.ROOT, "player yaw %.1f pitch %.1f slot %d%n", mc.player.getYRot(), mc.player.getXRot(),
                mc.player.getInventory().getSelectedSlot());
        System.out.printf(Locale.ROOT, "weather rain %.1f thunder %.1f time %d%n", mc.level.getRainLevel(1f), mc.level.getThunderLevel(1f),
                mc.level.clockManager().getInstance("overworld").totalTicks());
        Map<String, Integer> particles = new LinkedHashMap<>();
        mc.particleEngine.emitters.forEach(e -> particles.merge(e.particle().toString(), 1, Integer::sum));
        System.out.println("emitters " + particles);
        SubmitNodeCollector level = mc.gameRenderer.levelSubmits();
        if (level == null) return;
        level.submitted.forEach(g -> System.out.printf(Locale.ROOT, "geometry %d vertices from %.2f %.2f %.2f%n", g.buffer().vertices.size(),
                g.buffer().vertices.getFirst().x(), g.buffer().vertices.getFirst().y(), g.buffer().vertices.getFirst().z()));
        level.outlines.forEach(o -> System.out.printf("outline %d lines #%08X%n", o.lines().vertices.size() / 2, o.lines().vertices.getFirst().color()));
        for (var item : level.items) {
            var at = item.pose().getTranslation(new org.joml.Vector3f());
            System.out.printf(Locale.ROOT, "hand item %s at %.2f %.2f %.2f scale %.2f roll %.1f%n", BuiltInRegistries.ITEM.getKey(item.stack().getItem()), at.x, at.y, at.z,
                    item.pose().getScale(new org.joml.Vector3f()).x, Math.toDegrees(Math.atan2(item.pose().m01(), item.pose().m00())));
        }
    }

    private void frame() {
        mc.renderFrame(1f);
        GuiRenderState frame = mc.gameRenderer.guiRenderState;
        picture = Painter.paint(frame.drawn, mc.getWindow());
        NativeImage image = new NativeImage(picture.getWidth(), picture.getHeight(), false);
        for (int y = 0; y < picture.getHeight(); y++)
            for (int x = 0; x < picture.getWidth(); x++) image.setPixel(x, y, picture.getRGB(x, y));
        mc.getMainRenderTarget().setImage(image);
        print(frame, mc.gameRenderer.levelSubmits());
        var drawn = mc.gameRenderer.levelState();
        if (drawn != null) System.out.println("level drew " + drawn.entityRenderStates.size() + " entities, "
                + drawn.blockEntityRenderStates.size() + " block entities; " + mc.particleEngine.countParticles() + " particles");
    }

    /** The frame's texts and items one a line, then one line counting everything else. */
    private static void print(GuiRenderState frame, SubmitNodeCollector level) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object o : frame.drawn) {
            switch (o) {
                case GuiRenderState.Text t -> System.out.printf("text \"%s\" @%s,%s #%08X%n", t.text(), n(t.x()), n(t.y()), t.color());
                case GuiRenderState.ItemDraw i -> System.out.printf("item %s x%d @%s,%s%n", i.item(), i.count(), n(i.x()), n(i.y()));
                default -> counts.merge(o.getClass().getSimpleName(), 1, Integer::sum);
            }
        }
        System.out.println("frame: " + counts.toString().replace("=", " ").replaceAll("[{}]", "")
                + (level == null ? "" : "; level: " + level.submitted.size() + " geometry, " + level.outlines.size()
                + " outlines, " + level.items.size() + " items"));
    }

    private void key(int action, String[] a) {
        mc.keyboardHandler.keyPress(WINDOW, action, new KeyEvent(Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0));
    }

    private void button(String[] a, int index, boolean press) {
        int button = a.length > index ? Integer.parseInt(a[index]) : 1;
        int mods = a.length > index + 1 ? Integer.parseInt(a[index + 1]) : 0;
        mc.mouseHandler.onButton(WINDOW, new MouseButtonInfo(button, mods), press ? KeyboardHandler.PRESS : KeyboardHandler.RELEASE);
    }

    /** Moves the pointer to a GUI position (the handler takes window pixels); in play the pointer is captured. */
    private void moveMouse(double x, double y) {
        if (mc.gui.screen() == null) return;
        var w = mc.getWindow();
        mc.mouseHandler.onMove(WINDOW, x * w.getWidth() / w.getGuiScaledWidth(), y * w.getHeight() / w.getGuiScaledHeight());
    }

    private Screen screen(String[] a) {
        return switch (a[1]) {
            case "title" -> new TitleScreen();
            case "pause" -> new PauseScreen(true);
            case "connect" -> new ConnectScreen(new TitleScreen());
            case "progress" -> {
                ProgressScreen s = new ProgressScreen(true);
                s.progressStartNoAbort(Component.translatable("menu.loadingLevel"));
                s.progressStagePercentage(a.length > 2 ? Integer.parseInt(a[2]) : 0);
                yield s;
            }
            case "message" -> new GenericMessageScreen(Component.literal(a.length > 2 ? String.join(" ", java.util.Arrays.copyOfRange(a, 2, a.length))
                    : "Saving world"));
            case "chat" -> new ChatScreen("");
            case "inventory" -> new InventoryScreen(mc.player);
            case "none" -> null;
            default -> throw new IllegalArgumentException("screens: title pause connect progress message chat inventory none");
        };
    }

    /** Presses the screenshot key and waits for the file, as the game writes it off the client thread. */
    private void screenshot() throws InterruptedException {
        File dir = new File(mc.gameDirectory, "screenshots");
        int before = dir.exists() ? dir.list().length : 0;
        key(KeyboardHandler.PRESS, new String[] {"key", "59"});
        key(KeyboardHandler.RELEASE, new String[] {"key", "59"});
        // The file is written, and the game told, on an IO thread: wait for both.
        ThreadPoolExecutor io = (ThreadPoolExecutor) Util.nonCriticalIoPool();
        for (int i = 0; i < 250 && ((dir.exists() ? dir.list().length : 0) == before || io.getActiveCount() > 0); i++) Thread.sleep(20);
    }

    private static void teleport(Entity e, double x, double y, double z) {
        e.setPos(x, y, z);
        e.xo = x;
        e.yo = y;
        e.zo = z;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static ItemStack stack(String id, int count) throws ReflectiveOperationException {
        return id.equals("air") ? ItemStack.EMPTY : new ItemStack((Item) constant(Items.class, id), count);
    }

    private static BossEvent bossEvent(String name, float progress) {
        BossEvent event = new BossEvent(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), Component.literal(name),
                BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        event.setProgress(progress);
        return event;
    }

    /** A game constant by its id, e.g. "diamond_sword" is {@code Items.DIAMOND_SWORD}. */
    private static Object constant(Class<?> holder, String id) throws ReflectiveOperationException {
        return holder.getField(id.substring(id.indexOf(':') + 1).toUpperCase(Locale.ROOT)).get(null);
    }

    private static double d(String[] a, int i) {
        return Double.parseDouble(a[i]);
    }

    private static String n(float v) {
        return v == (int) v ? Integer.toString((int) v) : String.format(Locale.ROOT, "%.1f", v);
    }
}
