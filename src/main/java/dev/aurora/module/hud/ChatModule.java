package dev.aurora.module.hud;

import com.mojang.authlib.GameProfile;

import dev.aurora.Aurora;
import dev.aurora.gui.Notifications;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.ColorUtil;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.objects.PlayerSprite;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;

import org.jspecify.annotations.Nullable;

/**
 * Chat decorations drawn on top of vanilla's chat:
 *
 * <ul>
 *   <li>timestamps (optional seconds) prefixed to every incoming line</li>
 *   <li>head icons — a player face beside a line whose sender can be identified</li>
 *   <li>stacking with ×N — an identical consecutive line bumps a counter instead of repeating</li>
 *   <li>message animation — a new line slides in from below over ~170 ms</li>
 *   <li>copy — clicking a line with mouse button 3 copies its plain text to the clipboard</li>
 *   <li>mention highlight — lines containing your own name get an accent tint</li>
 * </ul>
 *
 * Decoration is driven by {@link #decorate} and {@link #onAdded}.
 */
public final class ChatModule extends dev.aurora.module.Module {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter TIME_SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");
    /** Slide-in duration. */
    private static final long SLIDE_MS = 170;

    public final BooleanSetting timestamps = add(new BooleanSetting("timestamps", true));
    public final BooleanSetting seconds = (BooleanSetting) add(new BooleanSetting("seconds", false))
            .visibleWhen(timestamps::on);
    public final BooleanSetting heads = add(new BooleanSetting("heads", true));
    public final BooleanSetting stack = add(new BooleanSetting("stack", true));
    public final BooleanSetting animation = add(new BooleanSetting("animation", true));
    public final BooleanSetting copy = add(new BooleanSetting("copy", true));
    public final BooleanSetting mentions = add(new BooleanSetting("mentions", true));
    public final BooleanSetting mentionSound = (BooleanSetting) add(new BooleanSetting("mention_sound", true))
            .visibleWhen(mentions::on);

    /** The sender of the message currently being added, if known. */
    public static @Nullable GameProfile sender;

    // Stacking state: the plain text of the last decorated line and the message it produced.
    private static @Nullable String lastPlain;
    private static @Nullable GuiMessage lastMessage;
    private static int lastRepeat = 1;

    /** Plain text of the line just decorated, waiting for {@link #onAdded} to claim it. */
    private static @Nullable String pendingPlain;
    /** Whether the pending line should slide in (fresh line, not a stack bump). */
    private static boolean pendingSlide;
    /** Undecorated plain text per decorated message, used for copying. */
    private static final Map<GuiMessage, String> ORIGINALS =
            new IdentityHashMap<>();
    /** Messages that mention the local player. */
    private static final Set<GuiMessage> MENTIONS =
            Collections.newSetFromMap(new IdentityHashMap<>());
    /** Whether the pending line mentions the local player. */
    private static boolean pendingMention;

    // Slide state: start time and total distance of the current slide-in.
    private static long slideStart;
    private static float slideDistance = 0f;

    /** Background recording: vanilla issues one rect per line; they are collected here and
     * drawn as rounded panels when the chat pass ends ({@link #flushBackground}). */
    private static boolean recording;
    private static int recordScreenHeight;
    private static @Nullable GuiGraphicsExtractor recordGraphics;
    private static final List<float[]> LINES = new ArrayList<>();

    public ChatModule() {
        super("chat", Category.HUD, Items.WRITABLE_BOOK, true);
    }

    /** The module if it is enabled, otherwise null. */
    private static @Nullable ChatModule active() {
        ChatModule m = Aurora.modules() == null ? null : Aurora.modules().get(ChatModule.class);
        return m != null && m.isEnabled() ? m : null;
    }

    /**
     * Decorate one incoming message (stacking + timestamp + icon). When the message repeats the
     * newest one, the old message and its lines are removed first. Returns the component to hand
     * to vanilla.
     */
    public static Component decorate(Component contents, Access chat) {
        ChatModule m = active();
        // Cleared before the early return so that onAdded ignores a message added while the module
        // is off.
        pendingPlain = null;
        if (m == null) return contents;

        String plain = contents.getString();
        int repeat = 1;
        List<GuiMessage> messages = chat.aurora$messages();
        // Stacks only when the message this module last bound is still the newest entry (index 0).
        // Otherwise a repeat starts a fresh line at ×1.
        if (m.stack.on() && lastMessage != null && plain.equals(lastPlain)
                && !messages.isEmpty() && messages.get(0) == lastMessage) {
            repeat = lastRepeat + 1;
            // Vanilla addMessage places the new line first — replace the previous one in place
            // so a storm of identical lines is ONE line with a ×N.
            GuiMessage old = lastMessage;
            messages.remove(0);
            // Removes the old message's wrapped display lines as well. Without this, the previous
            // copy would still render beside the bumped one.
            chat.aurora$lines().removeIf(line -> line.parent() == old);
            ORIGINALS.remove(old);
        }
        // Updated even when stacking is off, so turning stacking on later never counts lines from
        // before.
        lastPlain = plain;
        lastRepeat = repeat;

        MutableComponent out = Component.empty();
        if (m.timestamps.on()) {
            String stamp = LocalTime.now().format(m.seconds.on() ? TIME_SECONDS : TIME);
            out.append(Component.literal(stamp + " ").withColor(0x767C8A));
        }
        // Prefer the reported sender; otherwise guess one from the online player names.
        GameProfile profile = sender != null ? sender : guessSender(plain);
        // The mention check uses the guessed sender too, so a guessed sender who is the local
        // player suppresses the mark and the sound.
        pendingMention = m.mentions.on() && mentionsPlayer(plain, profile);
        if (pendingMention && m.mentionSound.on()) {
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING.value(), 1.6f, 0.6f));
        }
        if (m.heads.on() && profile != null) {
            out.append(Component.object(
                    new PlayerSprite(
                            ResolvableProfile.createResolved(profile),
                            true),
                    Component.empty()));
            out.append(Component.literal(" "));
        }
        out.append(contents);
        if (repeat > 1) {
            out.append(Component.literal(" ×" + repeat).withColor(Theme.accent() & 0xFFFFFF));
        }

        // Set last. onAdded binds this text to whichever GuiMessage is added next, so nothing else
        // may be added in between.
        pendingPlain = plain;
        // Stacked lines don't slide — the bump is the feedback.
        pendingSlide = m.animation.on() && repeat == 1;
        return out;
    }

    /** Bind the decorated plain text to the newly added GuiMessage. */
    public static void onAdded(GuiMessage message) {
        // Only messages that went through decorate while the module was on get bound. All other
        // messages are skipped here.
        if (pendingPlain == null) return;
        ORIGINALS.put(message, pendingPlain);
        if (pendingMention) MENTIONS.add(message);
        // This is the only place lastMessage is assigned, so stacking compares against the exact
        // instance vanilla stored.
        lastMessage = message;
        pendingPlain = null;
        pendingMention = false;
        // Once more than 160 messages are bound, entries whose message is no longer in the chat's
        // list are dropped. The check then repeats on every add while the count stays above 160.
        if (ORIGINALS.size() > 160) { // bound the maps in marathon sessions
            List<GuiMessage> live = ((Access) Minecraft.getInstance().gui.hud.getChat()).aurora$messages();
            ORIGINALS.keySet().removeIf(g -> !live.contains(g));
            MENTIONS.removeIf(g -> !live.contains(g));
        }
    }

    /**
     * Starts the slide-in for a newly displayed message, unless the chat is scrolled up.
     * The distance is the message's wrapped line count times the line height.
     */
    public static void onDisplayed(GuiMessage message, int scrollAdd) {
        if (!pendingSlide) return;
        pendingSlide = false;
        // pendingSlide is already consumed, so a scrolled-up view also cancels this message's
        // slide rather than deferring it.
        if (scrollAdd > 0) return; // scrolled up reading — stay put, don't steal the view
        Minecraft mc = Minecraft.getInstance();
        // The width is in unscaled chat units, so the wrapped line count matches what the chat
        // draws.
        int width = Mth.floor(
                ChatComponent.getWidth(
                        mc.options.chatWidth().get()) / mc.options.chatScale().get());
        int lines = message.splitLines(mc.font, width).size();
        // This is the height of one chat line: spacing 0 gives 9, and spacing 0.5 gives 13.5.
        float entry = (float) (9 * (mc.options.chatLineSpacing().get() + 1.0));
        float remaining = slideOffset(); // ease from the CURRENT position, including a fast-
        // Example: if a line is still 6 px from rest when a 2-line message arrives at 9 px each,
        // the new slide covers 6 + 18 = 24 px.
        slideDistance = remaining + lines * entry; // follow-up storm
        slideStart = System.currentTimeMillis();
    }

    /** Eased y-offset for the line being slid in. */
    public static float slideOffset() {
        if (slideDistance <= 0) return 0f;
        float t = (System.currentTimeMillis() - slideStart) / (float) SLIDE_MS;
        // Zeroing the distance lets later calls return through the cheap first check.
        if (t >= 1f) { slideDistance = 0f; return 0f; }
        // Example: at t = 0.5, e = 0.875, so 12.5% of the distance remains.
        float e = 1f - (1f - t) * (1f - t) * (1f - t); // easeOutCubic: fast out, settle soft
        return slideDistance * (1f - e);
    }

    /**
     * Identify the sender by scanning the start of the line for online player names.
     * Word-boundary safe so "bob" does not match "bobby". The earliest match wins.
     */
    private static @Nullable GameProfile guessSender(String plain) {
        ClientPacketListener c = Minecraft.getInstance().getConnection();
        if (c == null) return null;
        int limit = Math.min(plain.length(), 48); // names live near the line's start
        // Only the first 48 characters are searched for a name.
        String head = plain.length() > limit ? plain.substring(0, limit) : plain;
        GameProfile best = null;
        int bestIndex = Integer.MAX_VALUE;
        for (PlayerInfo info : c.getOnlinePlayers()) {
            String name = info.getProfile().name();
            if (name.length() < 3) continue; // short names collide with English words
            int index = indexOfWord(head, name);
            // The comparison is strict, so on a tie at the same index the player met first in the
            // online list wins. This match is case-sensitive, unlike mentionsPlayer.
            if (index >= 0 && index < bestIndex) {
                best = info.getProfile();
                bestIndex = index;
            }
        }
        return best;
    }

    /** Whether the line names the local player (never your own line). */
    private static boolean mentionsPlayer(String plain, @Nullable GameProfile from) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        GameProfile self = mc.player.getGameProfile();
        // Lines whose sender, reported or guessed, has the local player's id are never mentions.
        if (from != null && from.id().equals(self.id())) return false;
        String name = self.name();
        // The match is case-insensitive; Locale.ROOT keeps lowercasing independent of the system
        // locale.
        return name.length() >= 3
                && indexOfWord(plain.toLowerCase(Locale.ROOT), name.toLowerCase(Locale.ROOT)) >= 0;
    }

    /**
     * Returns the first occurrence bounded by non-name characters, or -1. Example: "bob" in
     * "bobby, bob" gives 7. Every caller passes a word of at least 3 characters.
     */
    private static int indexOfWord(String text, String word) {
        for (int from = 0; ; ) {
            int i = text.indexOf(word, from);
            if (i < 0) return -1;
            int end = i + word.length();
            boolean before = i == 0 || !isNameChar(text.charAt(i - 1));
            boolean after = end >= text.length() || !isNameChar(text.charAt(end));
            if (before && after) return i;
            from = i + 1;
        }
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /** Click a line with mouse button 3 → clipboard + a Notification with a preview.
     * Returns whether the click was handled. */
    public static boolean copyAt(double mouseX, double mouseY, int button, int screenHeight) {
        ChatModule m = active();
        if (m == null || !m.copy.on() || button != 3) return false;
        Minecraft mc = Minecraft.getInstance();
        ChatComponent chat = mc.gui.hud.getChat();
        Access a = (Access) chat;
        double scale = mc.options.chatScale().get();
        int entry = (int) (9 * (mc.options.chatLineSpacing().get() + 1.0));
        // The chat's bottom edge sits 40 px above the screen bottom, measured in chat-scaled
        // units.
        int chatBottom = Mth.floor((screenHeight - 40) / scale);
        int maxWidth = Mth.ceil(
                ChatComponent.getWidth(
                        mc.options.chatWidth().get()) / scale);
        double localX = mouseX / scale - 4;
        double localY = mouseY / scale;
        if (localX < -4 || localX > maxWidth + 8 || entry <= 0) return false;
        // Rows count up from the bottom. Example: with chatBottom 400, localY 382 and entry 9, the
        // index is 2.
        int index = (int) Math.floor((chatBottom - localY) / entry);
        if (index < 0 || index >= chat.getLinesPerPage()) return false;
        List<GuiMessage.Line> lines = a.aurora$lines();
        // The scroll offset turns a visible row into an index in the full line list.
        int line = index + a.aurora$scroll();
        if (line >= lines.size()) return false;
        GuiMessage message = lines.get(line).parent();
        // Messages that were never bound, or were pruned, fall back to the component's own text,
        // which includes any decoration.
        String text = ORIGINALS.getOrDefault(message, message.content().getString());
        mc.keyboardHandler.setClipboard(text);
        Notifications.push(I18n.get("aurora.notify.copied"),
                text.length() > 40 ? text.substring(0, 40) + "…" : text,
                Notifications.Kind.INFO);
        return true;
    }

    /** Open the chat text pass: background rects are captured until {@link #flushBackground}. */
    public static void beginBackground(int screenHeight) {
        // Recording starts only when the module is active. The previous frame's graphics and lines
        // are discarded.
        recording = active() != null;
        recordScreenHeight = screenHeight;
        recordGraphics = null;
        LINES.clear();
    }

    /** Try to claim one chat background rect; returns true if captured for the panel pass. */
    public static boolean recordBackground(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        // Only rects with a left edge at exactly -4 are claimed. All others return false and are
        // left to the caller.
        if (!recording || x0 != -4) return false;
        recordGraphics = g;
        float opacity = (color >>> 24) / 255f;
        // The row layout is {y0, y1, x0, x1, opacity 0..1, mention strength}. panel and
        // flushBackground read it by these indices.
        LINES.add(new float[]{y0, y1, x0, x1, opacity, mentionAlpha(y1, opacity)});
        return true;
    }

    /** Mention strength of the line whose background is being recorded (0 when not a mention). */
    private static float mentionAlpha(int y1, float opacity) {
        if (MENTIONS.isEmpty()) return 0f; // the common case: no per-line layout math
        Minecraft mc = Minecraft.getInstance();
        Access a = (Access) mc.gui.hud.getChat();
        int chatBottom = Mth.floor((recordScreenHeight - 40) / mc.options.chatScale().get());
        int entry = (int) (9 * (mc.options.chatLineSpacing().get() + 1.0));
        if (entry <= 0) return 0f;
        // This uses the same row arithmetic as copyAt, keyed on the rect's bottom edge.
        int index = (chatBottom - y1) / entry + a.aurora$scroll();
        List<GuiMessage.Line> lines = a.aurora$lines();
        if (index < 0 || index >= lines.size() || !MENTIONS.contains(lines.get(index).parent())) return 0f;
        // Relative to the configured text background opacity, so fading lines fade the mark too.
        float background = mc.options.textBackgroundOpacity().get().floatValue();
        // Example: at opacity 0.25 with a 0.5 setting, the mark is at half strength. A setting of
        // 0.01 or less gives full strength.
        return background > 0.01f ? Math.min(1f, opacity / background) : 1f;
    }

    /** Render the recorded chat panel (gradient body, rim highlight, mention tint). */
    public static void flushBackground() {
        if (!recording) return;
        recording = false;
        GuiGraphicsExtractor g = recordGraphics;
        if (g == null || LINES.isEmpty()) return;
        LINES.sort((u, v) -> Float.compare(u[0], v[0])); // top to bottom, so touching lines form runs
        int start = 0;
        // The loop runs one step past the end so that the final run is flushed.
        for (int i = 1; i <= LINES.size(); i++) {
            // A run breaks whenever a line's top differs from the previous line's bottom. The
            // values come from ints, so exact comparison holds.
            if (i == LINES.size() || LINES.get(i)[0] != LINES.get(i - 1)[1]) {
                panel(g, start, i - 1);
                start = i;
            }
        }
        LINES.clear();
    }

    /** One rounded body + rim + mention marks for a contiguous run of recorded lines. */
    private static void panel(GuiGraphicsExtractor g, int first, int last) {
        float[] top = LINES.get(first);
        float[] bottom = LINES.get(last);
        // The run's horizontal extent is taken from its top line alone.
        float x0 = top[2];
        float x1 = top[3];
        float y0 = top[0];
        float y1 = bottom[1];
        float maxAlpha = 0f;
        for (int i = first; i <= last; i++) maxAlpha = Math.max(maxAlpha, LINES.get(i)[4]);
        // Body: a vertical gradient from the top line's opacity to the bottom line's.
        int cTop = ColorUtil.withAlpha(0x0B0D12, Math.round(255 * top[4]));
        int cBottom = ColorUtil.withAlpha(0x0B0D12, Math.round(255 * bottom[4]));
        // The radius is capped at half the height. Example: a single 9 px line gets 4.
        float r = Math.min(4f, (y1 - y0) / 2f); // a single line still reads as the shared panel shape
        Render2D.roundRect(g, x0, y0, x1 - x0, y1 - y0, r,
                Render2D.Paint.vertical(y0, y1 - y0, cTop, cBottom));
        // Faint white rim, following the most opaque line of the run.
        Render2D.roundOutline(g, x0, y0, x1 - x0, y1 - y0, r, 0.5f,
                ColorUtil.withAlpha(0xFFFFFF, Math.round(24 * maxAlpha)));
        for (int i = first; i <= last; i++) {
            float[] line = LINES.get(i);
            float mark = line[5];
            if (mark <= 0f) continue;
            float ly0 = line[0];
            float h = line[1] - ly0;
            // Whole-row accent tint for a mention.
            Render2D.roundRect(g, x0, ly0, x1 - x0, h,
                    Math.min(r, h / 2f), ColorUtil.fade(Theme.accent(), 0.16f * mark));
            // Left bar: gradient, vertically inset — a segment, not a stripe.
            Render2D.roundRect(g, x0 + 1f, ly0 + 1f, 1.5f, h - 2f, 0.75f,
                    Render2D.Paint.vertical(ly0, h,
                            ColorUtil.fade(Theme.accent(), mark),
                            ColorUtil.fade(Theme.accent2(), mark)));
        }
    }

    /** Draws the chat input as a rounded bar; returns false when the module is off. */
    public static boolean drawInputBar(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        // Returns false without drawing anything when the module is off.
        if (active() == null) return false;
        float fw = x1 - x0;
        float fh = y1 - y0;
        Render2D.roundRect(g, x0, y0, fw, fh, 4f,
                Render2D.Paint.vertical(y0, fh, 0xEB171A23, 0xEB0E1016));
        Render2D.roundOutline(g, x0, y0, fw, fh, 4f, 0.6f,
                Render2D.Paint.horizontal(x0, fw,
                        ColorUtil.fade(Theme.accent(), 0.6f),
                        ColorUtil.fade(Theme.accent2(), 0.25f)));
        return true;
    }

    /** Bridge to the ChatComponent internals. */
    public interface Access {
        List<GuiMessage> aurora$messages();

        List<GuiMessage.Line> aurora$lines();

        int aurora$scroll();
    }
}
