package dev.aurora.gui.widget;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.textures.FilterMode;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.visual.CrosshairModule;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.data.AtlasIds;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import org.jspecify.annotations.Nullable;

/**
 * The crosshair tab's preview: a first-person scene with a ground plane that scrolls while
 * walking, a swing on click and a zombie at 5.2 blocks as target. Scene, motion and zoom
 * (1x, 2x, 4x) are selectable.
 *
 * <p>Spread, target highlight and cooldown come from the real {@link CrosshairModule}.
 */
public final class CrosshairPreview {
	private static final Identifier ZOMBIE = Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png");
	private static final int BEZEL = 0xFF0A0C11;

	private static final int SUN = 1, CLOUDS = 2, STARS = 4, CEILING = 8;

	/** Background scene: ground sprite, tints, sky gradient, fog, light and decoration flags. */
	private record Scene(String id, String ground, int tint, int far, int skyTop, int skyBottom, int fog, int light, int flags) {
		/**
		 * flags is a bitmask of SUN, CLOUDS, STARS and CEILING.
		 */
		boolean has(int flag) {
			return (flags & flag) != 0;
		}
	}

	// tint == -1 leaves the sprite untinted; the chips then show 'far' as the ground colour.
	private static final Scene[] SCENES = {
			new Scene("plains", "grass_block_top", 0xFF8DB858, 0xFF6E9845, 0xFF5D8EE0, 0xFFB6D0F5, 0xFFBCD4F2, 0xFFFFFFFF, SUN | CLOUDS),
			new Scene("snow",   "snow",            0xFFFFFFFF, 0xFFE6ECF2, 0xFF8EA6C4, 0xFFD9E2EC, 0xFFDCE4EE, 0xFFFFFFFF, CLOUDS),
			new Scene("desert", "sand",            0xFFFFFFFF, 0xFFD9CA98, 0xFF4F8AE0, 0xFFE4D3A6, 0xFFE2D3A9, 0xFFFFFFFF, SUN),
			new Scene("cave",   "stone",           0xFF7A7A7A, 0xFF2A2B2E, 0xFF060607, 0xFF111215, 0xFF0F1013, 0xFF9A9A9A, CEILING),
			new Scene("nether", "netherrack",      0xFFE0E0E0, 0xFF4E1715, 0xFF210505, 0xFF571510, 0xFF4A120E, 0xFFE8C8C0, 0),
			new Scene("night",  "grass_block_top", 0xFF31492B, 0xFF18241A, 0xFF02040C, 0xFF0D1830, 0xFF0C162B, 0xFF5E6878, STARS),
	};

	/**
	 * scene, motion and zoom are static, so every preview shares them and they persist when a new
	 * preview is built.
	 */
	private static int scene;

	private static final String[] MOTIONS = {"stand", "walk", "sprint", "jump"};
	private static int motion;
	private static final int[] ZOOMS = {1, 2, 4};
	private static int zoom;

	// full attack cooldown in ms
	private static final float COOLDOWN_MS = 625f;

	private final Animation spread = new Animation(0, 12);
	private final Animation onTarget = new Animation(0, 14);
	private final Animation cooldownAlpha = new Animation(0, 10);
	/**
	 * Starting at the current motion means a new preview shows the indicator in place rather than
	 * sliding from 0.
	 */
	private final Animation motionIndicator = new Animation(motion, 16);

	private final List<Hit> hits = new ArrayList<>();
	private long lastFrame = System.nanoTime();
	private float clock;
	private float walked;
	/**
	 * Long.MIN_VALUE marks "never happened" and is checked before any subtraction.
	 */
	private long swingAt = Long.MIN_VALUE;
	private long hurtAt = Long.MIN_VALUE;
	private boolean aimed;
	private float sceneX, sceneY, sceneW, sceneH;

	private final CrosshairModule module;

	public CrosshairPreview(CrosshairModule module) {
		this.module = module;
	}

	/** Total height for a given preview width: title, scene and the controls below it. */
	public static float fullHeight(float width) {
		// This must stay in step with the 14 + 96 reserved in render, so the scene there resolves
		// to the same min(w * 0.92, 150).
		return Math.min(width * 0.92f, 150f) + 14f + 96f;
	}

	public void render(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w, float h) {
		// Hits are rebuilt each frame, so clicks always test against the layout of the last
		// rendered frame.
		hits.clear();
		tick();

		// 204 is the 110 px of title and controls plus a scene of at least 94 px. Anything shorter
		// switches to compact mode.
		if (h < 204f) {
			// Too short for the controls below: scene only, with its own switches.
			scene(g, mx, my, x, y, w, h, true);
		} else {
			// one column: title, scene, background row, motion row and hint
			FontRenderer.SEMIBOLD.drawMiddle(g, I18n.get("aurora.preview.title").toUpperCase(Locale.ROOT), x + 2, y + 6, 7f, Ui.c(Theme.TEXT_MUTED));

			float sceneH = Math.min(w * 0.92f, h - 14f - 96f);
			scene(g, mx, my, x, y + 14f, w, sceneH, false);
			float cy = y + 14f + sceneH + 10f;

			label(g, "aurora.preview.background", x, cy);
			sceneChips(g, mx, my, x, cy + 9f, w);
			cy += 32f;

			label(g, "aurora.preview.motion", x, cy);
			motionSwitch(g, mx, my, x, cy + 9f, w, 16f);
			cy += 33f;

			String hint = FontRenderer.MEDIUM.ellipsize(I18n.get("aurora.preview.hint"), 7f, w - 4f);
			FontRenderer.MEDIUM.drawMiddle(g, hint, x + 2, cy + 3.5f, 7f, Ui.c(Theme.TEXT_MUTED));
		}

		// Every hovered hit sets the tooltip, so the last one added wins.
		for (Hit hit : hits)
			if (hit.tooltip != null && Ui.inside(mx, my, hit.x, hit.y, hit.w, hit.h))
				g.setTooltipForNextFrame(Component.literal(hit.tooltip), mx, my);
	}

	public boolean mouseClicked(double mx, double my, int button) {
		if (button != 1)
			return false;
		// The first matching hit wins, in the order added: zoom pill, compact pills, then chips
		// and motion segments. Any hit therefore takes precedence over a swing.
		for (Hit hit : hits) {
			if (Ui.inside(mx, my, hit.x, hit.y, hit.w, hit.h)) {
				hit.action.run();
				return true;
			}
		}
		if (Ui.inside(mx, my, sceneX, sceneY, sceneW, sceneH)) {
			swing();
			return true;
		}
		return false;
	}

	private void tick() {
		long now = System.nanoTime();
		// dt is capped at 0.1 s so a long pause between frames does not make the scene jump.
		float dt = Math.min(0.1f, (now - lastFrame) / 1e9f);
		lastFrame = now;
		clock += dt;
		walked += speed() * dt;
		// Only the fractional part of walked is used as the phase. Wrapping at the whole number
		// 1024 keeps float precision without changing that fraction.
		walked %= 1024f;
	}

	private static float speed() {
		// Only walk (1) and sprint (2) scroll the ground. Stand and jump stay at 0.
		return motion == 2 ? 5.6f : motion == 1 ? 4.3f : 0f;
	}

	private void swing() {
		long now = System.currentTimeMillis();
		// Strength is read before swingAt is overwritten, so it measures the charge this swing was
		// made with.
		float strength = strength(now);
		swingAt = now;
		SoundEvent sound = SoundEvents.PLAYER_ATTACK_NODAMAGE;
		// aimed holds the result of the last rendered frame.
		if (aimed) {
			hurtAt = now;
			sound = strength > 0.9f ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_WEAK;
		}
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, 1f, 0.5f));
	}

	/** 0 = just swung, 1 = fully charged. */
	private float strength(long now) {
		// For example, 312.5 ms after a swing the strength is 0.5. Before any swing it is 1.
		return swingAt == Long.MIN_VALUE ? 1f : ColorUtil.clamp01((now - swingAt) / COOLDOWN_MS);
	}

	private void scene(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w, float h, boolean compact) {
		Scene s = SCENES[scene];
		long now = System.currentTimeMillis();
		float px = Render2D.pixel(g);
		float unit = px * 2f; // two screen pixels per crosshair unit
		// 2.5px bezel around the viewport
		float ix = x + 2.5f, iy = y + 2.5f, iw = w - 5f, ih = h - 5f;
		sceneX = ix; sceneY = iy; sceneW = iw; sceneH = ih;
		// Snapping the centre to whole physical pixels keeps the crosshair's thin strokes from
		// blurring across two pixel rows.
		float cx = Math.round((ix + iw / 2f) / px) * px; // crosshair centre snapped to the pixel grid
		float cy = Math.round((iy + ih / 2f) / px) * px;

		boolean walking = motion == 1 || motion == 2;
		float lift = 0f;
		boolean airborne = false;
		if (motion == 3) { // jump: a 0.6s arc every 1.15s
			float t = clock % 1.15f;
			if (t < 0.6f) {
				float p = t / 0.6f;
				// The parabola peaks at p = 0.5 with 5 * 0.25 = 1.25 blocks of lift.
				lift = 5f * p * (1f - p);
				airborne = true;
			}
		}

		Render2D.shadow(g, x, y, w, h, 8f, 10f, Ui.c(0x60000000));
		g.enableScissor(Math.round(ix), Math.round(iy), Math.round(ix + iw), Math.round(iy + ih));
		g.pose().pushMatrix();
		float z = ZOOMS[zoom];
		// scale about the crosshair dot: the aim point stays fixed while the world grows
		g.pose().translate(cx, cy);
		g.pose().scale(z, z);
		g.pose().translate(-cx, -cy);

		float top = iy, bottom = iy + ih;
		float horizon = iy + ih * 0.4f;
		float f = ih * 0.95f; // projection: ground at depth d lies f*eye/d below the horizon
		float eye = 1.62f + lift;

		Render2D.verticalGradient(g, ix, top, iw, horizon - top, Ui.c(s.skyTop), Ui.c(s.skyBottom));
		if (s.has(STARS)) {
			stars(g, ix, top, iw, horizon, px);
			moon(g, ix, top, iw, horizon);
		}
		if (s.has(SUN))
			sun(g, ix, top, iw, horizon);
		if (s.has(CLOUDS))
			clouds(g, ix, top, iw, horizon, "snow".equals(s.id) ? 0xD8EEF2F6 : 0xE6FFFFFF);

		TextureAtlasSprite ground = Minecraft.getInstance().getAtlasManager()
				.getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(Identifier.withDefaultNamespace("block/" + s.ground));
		TextureSetup atlas = setup(ground.atlasLocation());
		float phase = walked % 1f;
		plane(g, atlas, ground, s.tint, s.far, s.fog, ix, iw, cx, horizon, bottom, f, eye, phase, 1);
		if (s.has(CEILING))
			plane(g, atlas, ground, multiply(s.tint, 0xFF8A8A8A), s.far, s.fog, ix, iw, cx, horizon, top, f, 2.6f - lift, phase, -1);

		// zombie, and whether the crosshair is over it
		aimed = zombie(g, s, cx, cy, horizon, f, eye, now);

		Render2D.verticalGradient(g, ix, bottom - ih * 0.18f, iw, ih * 0.18f, 0, Ui.c(0x30000000));

		float targetSpread = module.dynamicSpread() ? CrosshairModule.spread(motion == 2, walking, airborne) : 0f;
		float sp = spread.target(targetSpread).get();
		float on = onTarget.target(module.highlightsTargets() && aimed ? 1f : 0f).get();
		float strength = strength(now);
		float ca = cooldownAlpha.target(module.showsCooldown() && strength < 1f ? 1f : 0f).get();

		// globalAlpha is shared state. It is restored right after paint so later drawing is not
		// faded.
		float saved = Render2D.globalAlpha;
		Render2D.globalAlpha = saved * Ui.alpha;
		module.paint(g, cx, cy, unit, sp, on, strength, ca);
		Render2D.globalAlpha = saved;
		g.pose().popMatrix();
		g.disableScissor();

		// bezel and inner edge, drawn over the content
		Render2D.roundOutline(g, x, y, w, h, 8f, 2.5f, Ui.c(BEZEL));
		Render2D.roundOutline(g, x, y, w, h, 8f, 0.7f, Ui.c(Theme.BORDER_STRONG));

		String zoomText = ZOOMS[zoom] + "x";
		pill(g, mx, my, x + w - 7f, y + 7f, zoomText, true, () -> zoom = (zoom + 1) % ZOOMS.length, I18n.get("aurora.preview.zoom"));
		// compact: scene and motion pills inside the scene, as there is no room for the controls below
		if (compact) {
			float bx = x + 7f, by = y + h - 7f - 13f;
			bx += pill(g, mx, my, bx, by, I18n.get("aurora.preview.scene." + s.id), false,
					() -> scene = (scene + 1) % SCENES.length, I18n.get("aurora.preview.background")) + 4f;
			pill(g, mx, my, bx, by, I18n.get("aurora.preview.motion." + MOTIONS[motion]), false,
					() -> motion = (motion + 1) % MOTIONS.length, I18n.get("aurora.preview.motion"));
		}
	}

	// ---- perspective ground: per-row tile runs textured with the block sprite ----

	private static TextureSetup setup(Identifier texture) {
		return TextureSetup.singleTexture(Minecraft.getInstance().getTextureManager()
				.getTexture(texture).getTextureView(), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
	}

	/**
	 * One ground or ceiling plane. Depth d projects to screen row horizon + dir*f*height/d, so
	 * rows further away lie closer to the horizon. Walking shifts the rows by the phase so the
	 * tiles move toward the viewer; far rows fade into the fog colour.
	 */
	private static void plane(GuiGraphicsExtractor g, TextureSetup atlas, TextureAtlasSprite sprite,
							  int tint, int far, int fog, float x, float w, float cx, float horizon, float edge,
							  float f, float height, float phase, int dir) {
		float span = Math.abs(edge - horizon);
		float reach = f * height;
		// reach / 15 is the screen offset of depth 15. It is clamped to span so the haze never
		// passes the viewport edge.
		float hazeEnd = horizon + dir * Math.min(span, reach / 15f);
		int haze = ColorUtil.lerp(far, fog, 0.85f);
		// haze band from the horizon line out to the row at depth 15
		if (dir > 0)
			Render2D.verticalGradient(g, x, horizon, w, hazeEnd - horizon, Ui.c(fog), Ui.c(haze));
		else
			Render2D.verticalGradient(g, x, hazeEnd, w, horizon - hazeEnd, Ui.c(haze), Ui.c(fog));

		// Rows are drawn far to near so each closer row covers the one behind it.
		for (int k = 16; k >= 1; k--) {
			// At k = 1 the near edge reaches depth 0 as phase nears 1, and reach / 0 would be
			// infinite. The 0.35 floor bounds the nearest row at reach / 0.35.
			float near = Math.max(k - phase, 0.35f);
			float farD = k + 1 - phase;
			float y0 = horizon + dir * reach / farD;
			float y1 = horizon + dir * reach / near;
			// A row whose far edge already lies past the viewport edge is off screen and skipped.
			if (Math.abs(y0 - horizon) >= span)
				continue;
			float a = Math.min(y0, y1), b = Math.max(y0, y1);
			float depth = (near + farD) / 2f;
			// Tile width shrinks with depth. For example, with f = 95 and depth 5 a tile is 19 px
			// wide.
			float tile = f / depth;
			// tile columns anchored to the centre, offset by a fixed fraction of a tile
			float shift = 0.3f;
			// One extra column on each side ensures the row's edges are covered for any shift.
			int j0 = (int) Math.floor((x - cx) / tile + shift) - 1;
			int j1 = (int) Math.ceil((x + w - cx) / tile + shift) + 1;
			for (int j = j0; j < j1; j++) {
				float l = cx + (j - shift) * tile;
				Render2D.texture(g, atlas, l, a, l + tile, b,
						sprite.getU0(), sprite.getV0(), sprite.getU1(), sprite.getV1(), Ui.c(tint));
			}
			// Fog ramps from depth 3 to depth 17 and is capped at 0.9. For example, depth 10 gives
			// 0.5 * 0.9 = 0.45.
			float mist = ColorUtil.clamp01((depth - 3f) / 14f) * 0.9f;
			if (mist > 0.01f)
				Render2D.rect(g, x, a, w, b - a, Ui.c(ColorUtil.fade(fog, mist)));
		}
	}

	// ---- zombie: vanilla skin, red flash on hit ------------------------------

	private boolean zombie(GuiGraphicsExtractor g, Scene s, float cx, float cy, float horizon, float f, float eye,
						   long now) {
		// With no hit yet, since is huge, so knock is 0 and hurt clamps to 0.
		float since = hurtAt == Long.MIN_VALUE ? Float.MAX_VALUE : now - hurtAt;
		// Half a sine over 700 ms pushes the zombie back by up to 0.9 blocks at 350 ms, then
		// returns it.
		float knock = since > 700f ? 0f : (float) Math.sin(since / 700f * Math.PI) * 0.9f;
		float hurt = ColorUtil.clamp01(1f - since / 400f);
		float depth = 5.2f + knock; // 5.2 blocks away, pushed back briefly on hit
		// Strafes ±1.5 blocks with a 9 s period.
		float side = 1.5f * (float) Math.sin(clock * Math.PI * 2 / 9f); // slow strafe
		// The 32-texel-tall model spans 1.95 blocks. For example, f = 95 at depth 5.2 gives about
		// 1.11 screen px per texel.
		float tx = f * 1.95f / depth / 32f; // model px -> screen px; ~1.95 blocks tall
		float zx = cx + f * side / depth;
		float feet = horizon + f * eye / depth;
		float top = feet - 32f * tx;

		// lighting from the scene + red flash on hit; contact shadow under the feet
		int tint = Ui.c(multiply(s.light, ColorUtil.lerp(0xFFFFFFFF, 0xFFFF5A5A, hurt)));
		TextureSetup skin = setup(ZOMBIE);
		Render2D.roundRect(g, zx - 6f * tx, feet - 1.2f * tx, 12f * tx, 2.4f * tx, 1.2f * tx, Ui.c(0x45000000));

		part(g, skin, 8, 8, 8, 8, zx - 4f * tx, top, tx, tint);                 // head
		part(g, skin, 20, 20, 8, 12, zx - 4f * tx, top + 8f * tx, tx, tint);    // body
		part(g, skin, 4, 20, 4, 12, zx - 4f * tx, top + 20f * tx, tx, tint);    // right leg
		part(g, skin, 4, 20, 4, 12, zx, top + 20f * tx, tx, tint);              // left leg
		// arms held forward, seen end-on
		part(g, skin, 48, 16, 4, 4, zx - 8f * tx, top + 8f * tx, tx, tint);
		part(g, skin, 48, 16, 4, 4, zx + 4f * tx, top + 8f * tx, tx, tint);

		// aimed if the crosshair centre is over head/body/legs or the arms
		return Ui.inside(cx, cy, zx - 4f * tx, top, 8f * tx, 32f * tx)
				|| Ui.inside(cx, cy, zx - 8f * tx, top + 8f * tx, 16f * tx, 4f * tx);
	}

	/** One face from the 64x64 skin texture, tinted. */
	private static void part(GuiGraphicsExtractor g, TextureSetup skin, int u, int v, int w, int h,
							 float x, float y, float texel, int color) {
		Render2D.texture(g, skin, x, y, x + w * texel, y + h * texel,
				u / 64f, v / 64f, (u + w) / 64f, (v + h) / 64f, color);
	}

	// ---- sky decoration ------------------------------------------------------------------

	private static void sun(GuiGraphicsExtractor g, float x, float top, float w, float horizon) {
		float size = Math.max(6f, w * 0.09f);
		float sx = x + w * 0.78f - size / 2f;
		float sy = top + (horizon - top) * 0.3f - size / 2f;
		Render2D.glow(g, sx, sy, size, size, 1f, size * 1.2f, Ui.c(0x46FFF0B8));
		Render2D.rect(g, sx, sy, size, size, Ui.c(0xFFFFF3C9));
		Render2D.rect(g, sx + size * 0.2f, sy + size * 0.2f, size * 0.6f, size * 0.6f, Ui.c(0xFFFFFDF2));
	}

	/** Pixel moon: a pale square with two darker spots and a soft halo. */
	private static void moon(GuiGraphicsExtractor g, float x, float top, float w, float horizon) {
		float size = Math.max(5f, w * 0.06f);
		float sx = x + w * 0.24f - size / 2f;
		float sy = top + (horizon - top) * 0.28f - size / 2f;
		Render2D.glow(g, sx, sy, size, size, 1f, size, Ui.c(0x28C8D6FF));
		Render2D.rect(g, sx, sy, size, size, Ui.c(0xFFDCE3F0));
		Render2D.rect(g, sx + size * 0.55f, sy + size * 0.2f, size * 0.25f, size * 0.25f, Ui.c(0xFFB9C2D3));
		Render2D.rect(g, sx + size * 0.2f, sy + size * 0.6f, size * 0.2f, size * 0.2f, Ui.c(0xFFB9C2D3));
	}

	private void stars(GuiGraphicsExtractor g, float x, float top, float w, float horizon, float px) {
		Render2D.Batch batch = Render2D.batch();
		float height = horizon - top;
		for (int i = 0; i < 46; i++) {
			float sx = x + hash(i * 3 + 1) * w;
			float sy = top + hash(i * 7 + 2) * height * 0.92f;
			float twinkle = 0.45f + 0.55f * (0.5f + 0.5f * (float) Math.sin(clock * (1.2f + hash(i) * 2.4f) + i));
			float size = px * (hash(i * 11 + 5) > 0.8f ? 3 : 2); // whole-pixel stars
			int c = Ui.c(ColorUtil.fade(0xFFFFFFFF, twinkle));
			batch.rect(sx, sy, size, size, c, c, c, c);
		}
		batch.submit(g);
	}

	/** Pixel clouds drifting slowly to the right. */
	private void clouds(GuiGraphicsExtractor g, float x, float top, float w, float horizon, int color) {
		float height = horizon - top;
		for (int i = 0; i < 4; i++) {
			float cw = w * (0.2f + 0.07f * (i % 3));
			float span = w + cw * 2f;
			float travel = hash(i * 5 + 3) * span + clock * w * 0.01f * (1f + i * 0.35f);
			// x - cw and span = w + 2 * cw let a cloud enter fully from the left edge and leave
			// fully past the right edge before wrapping.
			float cx = x - cw + (travel % span);
			float cy = top + height * (0.10f + 0.16f * i);
			float ch = Math.max(2.5f, height * 0.06f);
			Render2D.rect(g, cx, cy, cw, ch, Ui.c(color));
			Render2D.rect(g, cx + cw * 0.18f, cy - ch * 0.7f, cw * 0.45f, ch * 0.7f, Ui.c(color));
		}
	}

	/**
	 * The result is deterministic in [0, 1) from the low 24 bits, so stars and clouds keep fixed
	 * positions between frames.
	 */
	private static float hash(int n) {
		int h = n * 0x27d4eb2d;
		h ^= h >>> 15;
		h *= 0x85ebca6b;
		h ^= h >>> 13;
		return (h & 0xFFFFFF) / (float) 0x1000000;
	}

	// ---- view/build plumbing -------------------------------------------------------------

	/** ARGB multiply; 0xFFFFFFFF is the neutral tint. */
	private static int multiply(int a, int b) {
		// Uses integer division per channel. 255 * 255 / 255 = 255 keeps a channel, and 0x80 *
		// 0x80 / 255 = 64 halves it.
		return ColorUtil.argb(ColorUtil.alpha(a) * ColorUtil.alpha(b) / 255,
				ColorUtil.red(a) * ColorUtil.red(b) / 255,
				ColorUtil.green(a) * ColorUtil.green(b) / 255,
				ColorUtil.blue(a) * ColorUtil.blue(b) / 255);
	}

	private static void label(GuiGraphicsExtractor g, String key, float x, float y) {
		FontRenderer.SEMIBOLD.drawMiddle(g, I18n.get(key).toUpperCase(Locale.ROOT),
				x + 2, y + 3, 6.5f, Ui.c(Theme.TEXT_MUTED));
	}

	/** Background chips: each swatch is split sky over ground. */
	private void sceneChips(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
		int n = SCENES.length;
		float gap = 4f;
		// Chips are at most 26 px wide and shrink to fit all scenes in w.
		float cw = Math.min(26f, (w - gap * (n - 1)) / n);
		float ch = 14f;
		for (int i = 0; i < n; i++) {
			Scene s = SCENES[i];
			float sx = x + i * (cw + gap);
			boolean hov = Ui.inside(mx, my, sx, y, cw, ch);
			Render2D.roundRect(g, sx, y, cw, ch / 2f, 3f, 3f, 0f, 0f,
					Render2D.Paint.vertical(y, ch / 2f, Ui.c(s.skyTop), Ui.c(s.skyBottom)));
			Render2D.roundRect(g, sx, y + ch / 2f, cw, ch / 2f, 0f, 0f, 3f, 3f,
					Render2D.Paint.solid(Ui.c(s.tint == 0xFFFFFFFF ? s.far : multiply(s.tint, 0xFFE0E0E0))));
			if (i == scene)
				Render2D.roundOutline(g, sx - 2f, y - 2f, cw + 4f, ch + 4f, 5f, 1.2f, Ui.accentPaint(sx, cw));
			else
				Render2D.roundOutline(g, sx, y, cw, ch, 3f, 0.6f, Ui.c(hov ? 0x66FFFFFF : Theme.BORDER_STRONG));
			int idx = i;
			hits.add(new Hit(sx, y, cw, ch, () -> scene = idx, I18n.get("aurora.preview.scene." + s.id)));
		}
	}

	private void motionSwitch(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w, float h) {
		Render2D.roundRect(g, x, y, w, h, h / 2f, Ui.c(Theme.INPUT));
		Render2D.roundOutline(g, x, y, w, h, h / 2f, 0.6f, Ui.c(Theme.BORDER));
		float seg = (w - 4f) / MOTIONS.length;
		// The animated value is a fractional index, so the highlight slides between segments.
		float ix = x + 2f + seg * motionIndicator.target(motion).get();
		Render2D.roundRect(g, ix, y + 2f, seg, h - 4f, (h - 4f) / 2f, Ui.accentPaint(ix, seg));
		for (int i = 0; i < MOTIONS.length; i++) {
			float sx = x + 2f + seg * i;
			boolean hov = Ui.inside(mx, my, sx, y, seg, h);
			String text = FontRenderer.MEDIUM.ellipsize(I18n.get("aurora.preview.motion." + MOTIONS[i]), 7f, seg - 4f);
			FontRenderer.MEDIUM.drawCentered(g, text, sx + seg / 2f, y + h / 2f, 7f,
					Ui.c(i == motion ? Theme.TEXT : hov ? Theme.TEXT_DIM : Theme.TEXT_MUTED));
			int idx = i;
			hits.add(new Hit(sx, y, seg, h, () -> motion = idx, null));
		}
	}

	/**
	 * When fromRight is set, x is the pill's right edge. Returns the width so callers can place
	 * pills side by side.
	 */
	private float pill(GuiGraphicsExtractor g, int mx, int my, float x, float y, String text, boolean fromRight,
					   Runnable action, String tooltip) {
		float w = FontRenderer.SEMIBOLD.width(text, 7f) + 10f;
		float h = 13f;
		float left = fromRight ? x - w : x;
		boolean hov = Ui.inside(mx, my, left, y, w, h);
		Render2D.roundRect(g, left, y, w, h, h / 2f, Ui.c(hov ? 0xD920242E : 0xB30D0F14));
		Render2D.roundOutline(g, left, y, w, h, h / 2f, 0.6f, Ui.c(hov ? 0x40FFFFFF : Theme.BORDER_STRONG));
		FontRenderer.SEMIBOLD.drawCentered(g, text, left + w / 2f, y + h / 2f, 7f, Ui.c(Theme.TEXT));
		hits.add(new Hit(left, y, w, h, action, tooltip));
		return w;
	}

	private record Hit(float x, float y, float w, float h, Runnable action, @Nullable String tooltip) {
	}
}
