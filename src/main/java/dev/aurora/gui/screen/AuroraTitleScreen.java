/*
 * Draws the title menu over the panorama: either a left-edge veil when a custom menu background is
 * active, or a dark scrim with an animated aurora. On top come the wordmark, five full-width
 * buttons, a quit button with two square icon buttons, an account card and a version/credits
 * footer. Each frame, extractRenderState empties the hit list and every control it draws adds its
 * rectangle. mouseClicked then checks the rectangles from the latest frame in order and passes the
 * first match's id to activate. Hover easing is kept per control id across frames. Each element
 * fades and slides in on a staggered delay counted from openedAt, through the shared Ui.alpha that
 * is reset to 1 at the end of the frame.
 */
package dev.aurora.gui.screen;

import com.mojang.realmsclient.RealmsMainScreen;

import dev.aurora.Aurora;
import dev.aurora.account.Account;
import dev.aurora.account.AccountManager;
import dev.aurora.gui.Theme;
import dev.aurora.gui.background.MenuBackground;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.widget.Ui;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;
import dev.aurora.util.Motion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.CreditsAndAttributionScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * The custom title menu: the Aurora wordmark over the panorama, a column of menu buttons, an
 * account card in the top right and a version/credits footer. All drawing goes through the
 * {@code dev.aurora.gui} framework, so the screen follows the theme colours and the global alpha.
 */
public final class AuroraTitleScreen extends Screen {

	/**
	 * Full button width, also used for the quit row and the veil edge. BUTTON_H and GAP are upper
	 * limits that shrink on short windows.
	 */
	private static final float BUTTON_W = 176f;
	private static final float BUTTON_H = 24f;
	private static final float GAP = 6f;
	/**
	 * Only clicks whose button index equals this value are checked against hit areas; all others
	 * go to the default Screen handling.
	 */
	private static final int LEFT = 1;

	/**
	 * Set when the screen is constructed; the background fade and every appear() delay are
	 * measured from it.
	 */
	private final long openedAt = System.currentTimeMillis();
	/**
	 * One Animation per control id, created on first use and kept across frames so hover changes
	 * ease instead of jumping.
	 */
	private final Map<String, Animation> hovers = new HashMap<>();
	/**
	 * Rebuilt on every frame. A control whose appear() is still at or below zero adds no entry, so
	 * it cannot be clicked before it shows.
	 */
	private final List<Hit> hits = new ArrayList<>();
	private ResolvableProfile profile;

	public AuroraTitleScreen() {
		super(Component.translatable("narrator.screen.title"));
	}

	@Override
	protected void init() {
		// Resolved each time init runs; drawProfile skips the face while this is null.
		profile = ResolvableProfile.createResolved(minecraft.getGameProfile());
	}

	private Animation hover(String key, boolean on) {
		// Returns the same stored Animation every call, retargeted to the current hover state, so
		// callers read its eased value with get().
		return hovers.computeIfAbsent(key, k -> new Animation(0f, 14f)).target(on);
	}

	/** Staggered fade-in for one slot, eased out. */
	private float appear(int slot) {
		// Slot n starts 120 + 55n ms after opening, e.g. slot 0 at 120 ms and slot 9 at 615 ms.
		// With a speed multiplier of 1, slot 3 (delay 285 ms) at 610 ms gives 325 / 650 = 0.5
		// before easing. Before its delay the raw value is negative.
		long delay = 120L + slot * 55L;
		return Easing.OUT_EXPO.clamped((System.currentTimeMillis() - openedAt - delay) * Motion.speedMultiplier() / 650f);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		extractPanorama(g, partialTick);
		// The backdrop fades in over 900 ms, scaled by Motion like the other timings.
		float fade = Easing.OUT_CUBIC.clamped(Motion.progress(openedAt, 900L));
		// With a custom menu background only the left rail gets a veil so the buttons stay readable.
		if (MenuBackground.active()) {
			// Example at width 800: max(28, 64) + 176 + 160 = 400, so the veil covers the button
			// column and fades to transparent by x = 400. min() keeps it inside narrow windows.
			float railEdge = Math.min(width, Math.max(28f, width * 0.08f) + BUTTON_W + width * 0.20f);
			Render2D.horizontalGradient(g, 0f, 0f, railEdge, this.height, ColorUtil.fade(0x9907090F, fade),
					0x0007090F);
			// Returning here leaves the custom background without the scrim or the aurora.
			return;
		}
		// default backdrop: a scrim that darkens toward the left and the bottom, with the
		// animated aurora on top
		Render2D.horizontalGradient(g, 0f, 0f, width, this.height, ColorUtil.fade(0xE6070910, fade), ColorUtil.fade(0x33070910, fade));
		// Darkens the lower 40% from transparent down to the faded colour.
		Render2D.verticalGradient(g, 0f, this.height * 0.6f, width, this.height * 0.4f, 0x00070910, ColorUtil.fade(0x99070910, fade));
		drawAurora(g, fade);
	}

	/** Animated aurora: three layers of wavy vertical strips tinted along the theme's accent gradient. */
	private void drawAurora(GuiGraphicsExtractor g, float alpha) {
		// Time in seconds drives every wave, so the aurora needs no state between frames.
		double time = System.nanoTime() / 1_000_000_000.0;
		int strips = 90;
		// The local width shadows the screen field. At width 900 each of the 90 strips is 10 px
		// wide.
		float width = (float) this.width / strips;
		Render2D.Batch batch = Render2D.batch();
		for (int band = 0; band < 3; band++) {
			// Height 500 example: band 0 sits at y 80 and swings by 25, band 2 at y 150 and swings
			// by 40.
			float base = this.height * (0.16f + band * 0.07f);
			float amplitude = this.height * (0.05f + band * 0.015f);
			for (int i = 0; i < strips; i++) {
				float x = i * width;
				double u = (double) i / strips;
				// The sum of two sines ranges from -1.5 to 1.5, so a strip's top moves up to 1.5
				// amplitudes from the band base.
				float sway = (float) (Math.sin(u * 7.0 + time * (0.35 + band * 0.12) + band * 1.7) + 0.5 * Math.sin(u * 13.0 - time * 0.5 + band));
				float top = base + sway * amplitude;
				// Brightness stays between 0.1 and 1.0.
				float brightness = (float) (0.55 + 0.45 * Math.sin(u * 5.0 + time * 0.8 + band * 2.1));
				// Position along the accent gradient wraps with % 1.0; the time term slowly shifts
				// colours along the strips.
				int tint = Theme.accent((float) ((u + band * 0.3 + time * 0.03) % 1.0));
				// Peak opacity drops per band (0.30, 0.23, 0.16), multiplied by the brightness and
				// the fade-in.
				int core = ColorUtil.fade(tint, alpha * brightness * (0.30f - band * 0.07f));
				float ribbon = this.height * (0.22f - band * 0.03f);
				// A tall ribbon rises from transparent to the core colour at the wavy top. The
				// next call adds a short tail fading out below, at 18% of the ribbon height. The
				// extra 0.5 px overlaps neighbouring strips to hide seams.
				batch.vertical(x, top - ribbon, width + 0.5f, ribbon, ColorUtil.withAlpha(tint, 0), core);
				batch.vertical(x, top, width + 0.5f, ribbon * 0.18f, core, ColorUtil.withAlpha(tint, 0));
			}
		}
		// All 540 quads (3 bands × 90 strips × 2) go out in one submit.
		batch.submit(g);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		hits.clear();

		float x = Math.max(28f, this.width * 0.08f);
		// Space left after reserving room for the margins and the 58 px logo block. Row height is
		// clamped to 16..24 and the gap to 3..6 or a quarter of the row.
		float budget = this.height - 34 - 16 - 58;
		float bh = Math.max(16f, Math.min(BUTTON_H, budget / 6.25f));
		float gap = Math.max(3f, Math.min(GAP, bh * 0.25f));
		float totalH = 58f + 5f * (bh + gap) + bh;
		// Height 400: bh 24, gap 6, totalH 232, top (370 − 232) / 2 + 6 = 75. Height 240: bh ≈
		// 21.1, and top falls below 12, so it is clamped to 12.
		float top = Math.max(12f, (this.height - 30 - totalH) / 2f + 6f);

		// logo mark + wordmark
		float a0 = appear(0);
		// Ui.alpha is shared state read by Ui.c, so it must be set before each element is drawn.
		Ui.alpha = a0;
		g.pose().pushMatrix();
		// Slides the logo in from 24 px left; popMatrix keeps this shift from affecting the
		// buttons.
		g.pose().translate((1f - a0) * -24f, 0f);
		Ui.logo(g, x + 15f, top + 17f, 30f);
		Ui.gradientText(g, FontRenderer.BOLD, "AURORA", x + 40f, top + 4f + 9f, 22f, Theme.accent(), Theme.accent2());
		FontRenderer.SEMIBOLD.drawMiddle(g, I18n.get("aurora.title.tagline"), x + 41f, top + 23f + 8f, 8f, Ui.c(0xCCDDE3EE));
		g.pose().popMatrix();

		// buttons
		float y = top + 58f;
		// The first entry is both the hit id read by activate and the hover key; the second is the
		// shown label.
		String[][] buttons = {
			{"singleplayer", I18n.get("menu.singleplayer")},
			{"multiplayer", I18n.get("menu.multiplayer")},
			{"realms", I18n.get("menu.online")},
			{"mods", I18n.get("aurora.title.mods")},
			{"options", I18n.get("menu.options")}
		};
		for (int i = 0; i < buttons.length; i++) {
			// Slots 1 to 5 stagger the buttons after the logo's slot 0; only "mods" gets the
			// accent fill.
			button(g, mouseX, mouseY, buttons[i][0], buttons[i][1], x, y, BUTTON_W, bh, i + 1, buttons[i][0].equals("mods"));
			y += bh + gap;
		}
		// quit + utility icons
		float quitW = BUTTON_W - (bh + gap) * 2;
		button(g, mouseX, mouseY, "quit", I18n.get("menu.quit"), x, y, quitW, bh, 6, false);
		iconButton(g, mouseX, mouseY, "language", x + quitW + gap, y, bh, 7);
		iconButton(g, mouseX, mouseY, "accessibility", x + quitW + gap + bh + gap, y, bh, 8);

		drawProfile(g, mouseX, mouseY);
		drawFooter(g, mouseX, mouseY);
		// Restored so nothing drawn after this screen inherits the last element's fade.
		Ui.alpha = 1f;
	}

	private void button(GuiGraphicsExtractor g, int mx, int my, String id, String label, float x, float y, float w, float h, int slot, boolean accent) {
		float ap = appear(slot);
		if (ap <= 0f) return;
		Ui.alpha = ap;
		// Slides in from 30 px left. The hit added below uses this shifted x, so the click area
		// matches what is drawn.
		x += (1f - ap) * -30f;

		boolean hover = Ui.inside(mx, my, x, y, w, h);
		float t = hover(id, hover).get();

		Render2D.roundRect(g, x, y, w, h, 8f, Ui.c(ColorUtil.lerp(0x8C0D0F15, 0xB3141720, t)));
		if (accent) {
			Render2D.roundRect(g, x, y, w, h, 8f, Ui.accentPaint(x, w, 0.22f));
		}
		if (t > 0.01f) {
			// the highlight grows in from the left and carries a soft glow
			float fillW = Math.max(h, w * Easing.OUT_CUBIC.apply(t));
			Render2D.glow(g, x, y, fillW, h, 8f, 10f, Ui.c(ColorUtil.fade(Theme.accent(0.5f), 0.25f * t)));
			// The gradient spans the full button width even when the fill is partial, so colours
			// stay fixed to the button rather than stretching with the fill.
			Render2D.roundRect(g, x, y, fillW, h, 8f, Render2D.Paint.horizontal(x, w,
				Ui.c(ColorUtil.fade(Theme.accent(), 0.9f * t)), Ui.c(ColorUtil.fade(Theme.accent2(), 0.9f * t))));
		}
		Render2D.roundOutline(g, x, y, w, h, 8f, 0.7f, Ui.c(ColorUtil.lerp(0x24FFFFFF, 0x55FFFFFF, t)));

		int labelColor = ColorUtil.lerp(Theme.TEXT, Theme.onAccent(), t);
		// The label drifts 4 px right at full hover and blends toward the on-accent text colour.
		FontRenderer.SEMIBOLD.drawMiddle(g, label, x + 14f + t * 4f, y + h / 2f, 9f, Ui.c(labelColor));
		// arrow appears on hover
		if (t > 0.01f) {
			Render2D.chevron(g, x + w - 14f, y + h / 2f, 6f, 1.4f, 0, Ui.c(ColorUtil.fade(labelColor, t)));
		}
		hits.add(new Hit(id, x, y, w, h));
	}

	private void iconButton(GuiGraphicsExtractor g, int mx, int my, String id, float x, float y, float size, int slot) {
		float ap = appear(slot);
		if (ap <= 0f) return;
		Ui.alpha = ap;
		boolean hover = Ui.inside(mx, my, x, y, size, size);
		float t = hover(id, hover).get();
		Render2D.roundRect(g, x, y, size, size, 8f, Ui.c(ColorUtil.lerp(0x8C0D0F15, 0xCC1B1F29, t)));
		Render2D.roundOutline(g, x, y, size, size, 8f, 0.7f, Ui.c(ColorUtil.lerp(0x24FFFFFF, ColorUtil.fade(Theme.accent(), 0.8f), t)));
		int color = ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, t);
		float cx = x + size / 2f, cy = y + size / 2f;
		// Any id other than "language" gets the person figure; this screen only passes
		// "accessibility".
		if (id.equals("language")) {
			// globe: outer ring, equator and a vertical ellipse
			Render2D.ring(g, cx, cy, 5.5f, 1.1f, Ui.c(color));
			Render2D.rect(g, cx - 5.5f, cy - 0.5f, 11f, 1f, Ui.c(color));
			Render2D.roundOutline(g, cx - 2.6f, cy - 5.5f, 5.2f, 11f, 2.6f, 1f, Ui.c(color));
		} else {
			// simple person figure: head, arms, body and legs
			Render2D.circle(g, cx, cy - 4.2f, 1.6f, Ui.c(color));
			Render2D.line(g, cx - 4.5f, cy - 1.6f, cx + 4.5f, cy - 1.6f, 1.2f, Ui.c(color));
			Render2D.line(g, cx, cy - 1.6f, cx, cy + 1.8f, 1.2f, Ui.c(color));
			Render2D.polyline(g, 1.2f, Ui.c(color), cx - 2.6f, cy + 5f, cx, cy + 1.8f, cx + 2.6f, cy + 5f);
		}
		if (hover) {
			g.setTooltipForNextFrame(Component.translatable(id.equals("language") ? "options.language" : "options.accessibility"), mx, my);
		}
		hits.add(new Hit(id, x, y, size, size));
	}

	private void drawProfile(GuiGraphicsExtractor g, int mx, int my) {
		float ap = appear(3);
		Ui.alpha = ap;

		String name = minecraft.getUser().getName();
		// without an active account, fall back to whether the session has an Xbox id
		Account active = AccountManager.current();
		// With an active account its premium flag decides; otherwise the presence of an Xbox id in
		// the session does.
		boolean premium = active != null ? active.premium() : minecraft.getUser().getXuid().isPresent();
		String status = I18n.get(premium ? "aurora.title.account.microsoft" : "aurora.title.account.offline");

		float nameW = FontRenderer.SEMIBOLD.width(name, 9f);
		float statusW = FontRenderer.MEDIUM.width(status, 6.5f);
		// The widest of the name and the status (+8 for the dot) plus 62 for the avatar, padding
		// and chevrons. Name 50 and status 40 give 112.
		float w = Math.max(nameW, statusW + 8f) + 62f;
		float h = 30f;
		// Anchored 14 px from the right edge, sliding in from 30 px further right.
		float x = this.width - w - 14f + (1f - ap) * 30f;
		float y = 14f;

		boolean hover = Ui.inside(mx, my, x, y, w, h);
		float t = hover("profile", hover).get();
		Render2D.shadow(g, x, y, w, h, 10f, 12f, Ui.c(0x66000000));
		Render2D.roundRect(g, x, y, w, h, 10f, Ui.c(ColorUtil.lerp(0xB30D0F15, 0xCC171A22, t)));
		Render2D.roundOutline(g, x, y, w, h, 10f, 0.7f, Ui.c(ColorUtil.lerp(0x24FFFFFF, ColorUtil.fade(Theme.accent(), 0.8f), t)));

		// avatar
		Render2D.roundRect(g, x + 6f, y + 6f, 18f, 18f, 5f, Render2D.Paint.diagonal(x + 6f, y + 6f, 18f, 18f,
			Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
		// The face is drawn only past half visibility, on top of the gradient square, which
		// otherwise shows as a placeholder.
		if (ap > 0.5f && profile != null) {
			PlayerFaceExtractor.extractRenderState(g, profile, Math.round(x + 7f), Math.round(y + 7f), 16);
		}

		FontRenderer.SEMIBOLD.drawMiddle(g, name, x + 31f, y + 11.5f, 9f, Ui.c(Theme.TEXT));
		Render2D.circle(g, x + 34f, y + 21f, 2f, Ui.c(premium ? Theme.SUCCESS : Theme.TEXT_MUTED));
		FontRenderer.MEDIUM.drawMiddle(g, status, x + 39f, y + 21f, 6.5f, Ui.c(Theme.TEXT_DIM));

		// switch hint
		float chevronX = x + w - 14f;
		float chevronY = y + h / 2f;
		int arrows = Ui.c(ColorUtil.lerp(Theme.TEXT_MUTED, Theme.TEXT, t));
		Render2D.chevron(g, chevronX, chevronY - 3f, 5f, 1.2f, 3, arrows);
		Render2D.chevron(g, chevronX, chevronY + 3f, 5f, 1.2f, 1, arrows);

		if (hover) {
			g.setTooltipForNextFrame(Component.translatable("aurora.accounts.tooltip"), mx, my);
		}
		// The whole card is one hit area that opens the accounts screen.
		hits.add(new Hit("accounts", x, y, w, h));
	}

	private void drawFooter(GuiGraphicsExtractor g, int mx, int my) {
		float ap = appear(9);
		Ui.alpha = ap;

		String version = "Minecraft " + SharedConstants.getCurrentVersion().name() + "  \u00b7  Fabric  \u00b7  Aurora "
			+ FabricLoader.getInstance().getModContainer("aurora")
				.map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("").split("\\+")[0];
		FontRenderer.MEDIUM.drawMiddle(g, version, 10f, this.height - 10, 6.5f, Ui.c(0x99FFFFFF));

		String copyright = "Copyright Mojang AB. Do not distribute!";
		float w = FontRenderer.MEDIUM.width(copyright, 6.5f);
		// The 12 px hover box starts 6 px above the text's middle line and extends 6 px below it.
		boolean hover = Ui.inside(mx, my, this.width - 10 - w, this.height - 16, w, 12f);
		FontRenderer.MEDIUM.drawMiddle(g, copyright, this.width - 10 - w, this.height - 10, 6.5f,
			Ui.c(hover ? 0xFFFFFFFF : 0x99FFFFFF));
		if (hover) {
			// Underline shown only while hovered, as a link cue.
			Render2D.rect(g, this.width - 10 - w, this.height - 6, w, 0.6f, Ui.c(0x99FFFFFF));
		}
		hits.add(new Hit("credits", this.width - 10 - w, this.height - 16, w, 12f));
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
		if (event.button() != LEFT) {
			return super.mouseClicked(event, isDoubleClick);
		}
		// Hits are checked in drawing order (buttons, icons, profile, credits) and only the first
		// match is activated.
		for (Hit hit : hits) {
			if (Ui.inside(event.x(), event.y(), hit.x, hit.y, hit.w, hit.h)) {
				activate(hit.id());
				return true;
			}
		}
		return super.mouseClicked(event, isDoubleClick);
	}

	private void activate(String id) {
		switch (id) {
			case "singleplayer" -> minecraft.gui.setScreen(new SelectWorldScreen(this));
			case "multiplayer" -> {
				// The safety notice comes first unless the player has chosen to skip the
				// multiplayer warning.
				minecraft.gui.setScreen(minecraft.options.skipMultiplayerWarning
					? new JoinMultiplayerScreen(this) : new SafetyScreen(this));
			}
			case "realms" -> minecraft.gui.setScreen(new RealmsMainScreen(this));
			case "mods" -> minecraft.gui.setScreen(new ModMenuScreen(this));
			case "options" -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options));
			case "quit" -> minecraft.stop();
			case "language" -> minecraft.gui.setScreen(new LanguageSelectScreen(this, minecraft.options, minecraft.getLanguageManager()));
			case "accessibility" -> minecraft.gui.setScreen(new AccessibilityOptionsScreen(this, minecraft.options));
			case "credits" -> minecraft.gui.setScreen(new CreditsAndAttributionScreen(this));
			case "accounts" -> minecraft.gui.setScreen(new AccountsScreen(this));
			// Unknown ids do nothing.
			default -> { }
		}
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// The mod's menu key opens the mod menu directly from the title screen.
		if (Aurora.menuKey.matches(event)) {
			minecraft.gui.setScreen(new ModMenuScreen(this));
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean shouldCloseOnEsc() {
		// Escape never closes the title screen.
		return false;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * One clickable rectangle in screen coordinates, tagged with the id passed to activate.
	 */
	private record Hit(String id, float x, float y, float w, float h) { }
}
