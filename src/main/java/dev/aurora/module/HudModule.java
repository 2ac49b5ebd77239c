package dev.aurora.module;

import com.google.gson.JsonObject;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Item;

/** A draggable on-screen element. {@link #layout} then {@link #render} fill its bounds. */
public abstract class HudModule extends Module {

    /**
     * Used only for the default spot: a fraction of the free screen space plus a fixed pixel
     * offset.
     */
    private final float anchorX, anchorY, offsetX, offsetY;

    private boolean placed;
    private float relX, relY;
    private float scale = 1F;

    /** Current layout size; filled by {@link #layout}. */
    protected float width = 40F, height = 12F;

    protected HudModule(final String id, final Item icon, final boolean enabledByDefault,
                        final float anchorX, final float anchorY, final float offsetX, final float offsetY) {
        this(id, Category.HUD, icon, enabledByDefault, anchorX, anchorY, offsetX, offsetY);
    }

    /** Lets an element live under a category other than {@link Category#HUD}. */
    protected HudModule(final String id, final Category category, final Item icon,
                        final boolean enabledByDefault,
                        final float anchorX, final float anchorY, final float offsetX, final float offsetY) {
        super(id, category, icon, enabledByDefault);
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Recompute {@link #width}/{@link #height} for the current frame / edit mode. */
    public abstract void layout(boolean editing);

    /** Draw the element with its top-left at the origin. */
    public abstract void render(GuiGraphicsExtractor graphics, float partialTick, boolean editing);

    /** Whether there is anything worth showing right now (outside edit mode). */
    public boolean hasContent() {
        return true;
    }

    /** Unscaled size from the last {@link #layout}. */
    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /** Size as drawn (declared size × {@link #scale()}). */
    public float scaledWidth() {
        return width * scale;
    }

    public float scaledHeight() {
        return height * scale;
    }

    public float scale() {
        return scale;
    }

    /** Clamps to 0.5–3 and rounds to steps of 0.05. */
    public void setScale(final float scale) {
        // 1.37 gives round(27.4) = 27, then 27 / 20 = 1.35. The result is then kept within 0.5–3.
        this.scale = Math.max(0.5F, Math.min(3F, Math.round(scale * 20F) / 20F));
    }

    /**
     * Place the element at its default anchor spot unless it has already been placed;
     * {@link #setPosition(float, float, int, int)} and a loaded config mark it placed.
     */
    public void ensurePlaced(final int screenWidth, final int screenHeight) {
        if (placed) {
            return;
        }
        // With anchorX 1, screen 400, scaled width 60 and offset -4, x is 336: flush right, 4px
        // in.
        final float x = anchorX * (screenWidth - scaledWidth()) + offsetX;
        final float y = anchorY * (screenHeight - scaledHeight()) + offsetY;
        setPosition(x, y, screenWidth, screenHeight);
    }

    /** Left edge in screen pixels, derived from the stored resolution-relative x. */
    public float x(final int screenWidth) {
        // Because relX is a share of the free width, the element keeps its relative spot across
        // resolutions. When the element is wider than the screen, x is 0.
        return relX * Math.max(0, screenWidth - scaledWidth());
    }

    public float y(final int screenHeight) {
        return relY * Math.max(0, screenHeight - scaledHeight());
    }

    /** Store an on-screen position at the given resolution. */
    public void setPosition(final float x, final float y, final int screenWidth, final int screenHeight) {
        final float freeX = screenWidth - scaledWidth();
        final float freeY = screenHeight - scaledHeight();
        // With x 170, screen 400 and scaled width 60, free space is 340, so relX is 0.5. The scale
        // must be set first, because free space depends on it.
        relX = freeX <= 0 ? 0 : clamp01(x / freeX);
        relY = freeY <= 0 ? 0 : clamp01(y / freeY);
        placed = true;
    }

    /** Relative position (0..1). */
    public float relX() {
        return relX;
    }

    public float relY() {
        return relY;
    }

    /** Whether the element sits in the right part of the screen. */
    public boolean anchoredRight() {
        // Above 60% of the free range counts as right. The same threshold applies to bottom.
        return relX > 0.6F;
    }

    public boolean anchoredBottom() {
        return relY > 0.6F;
    }

    /** Drop the position back to the default anchor (also clears the scale). */
    public void resetPosition() {
        // Once unplaced, the next ensurePlaced recomputes the anchor spot using scale 1.
        placed = false;
        scale = 1F;
    }

    @Override
    public void resetToDefaults() {
        super.resetToDefaults();
        resetPosition();
    }

    @Override
    public JsonObject save() {
        final JsonObject o = super.save();
        // An unplaced element saves no position, so after loading it still gets its anchor
        // default. The scale is written whenever the block exists.
        if (placed || scale != 1F) {
            final JsonObject hud = new JsonObject();
            if (placed) {
                hud.addProperty("x", relX);
                hud.addProperty("y", relY);
            }
            hud.addProperty("scale", scale);
            o.add("hud", hud);
        }
        return o;
    }

    @Override
    public void load(final JsonObject o) {
        super.load(o);
        if (o.has("hud") && o.get("hud").isJsonObject()) {
            final JsonObject hud = o.getAsJsonObject("hud");
            // x and y must both be present. With only one of them, the element stays unplaced.
            if (hud.has("x") && hud.has("y")) {
                relX = clamp01(hud.get("x").getAsFloat());
                relY = clamp01(hud.get("y").getAsFloat());
                placed = true;
            }
            if (hud.has("scale")) {
                setScale(hud.get("scale").getAsFloat());
            }
        }
    }

    private static float clamp01(final float v) {
        return v < 0F ? 0F : (v > 1F ? 1F : v);
    }
}
