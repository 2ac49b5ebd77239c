/*
 * Lets the user place HUD modules by drawing every enabled HUD module at its stored position over
 * a dimmed grid, with a slide-in panel that lists all HUD modules with on/off switches and a
 * toolbar at the bottom. Each frame, drawElementList and drawToolbar rebuild the buttons list, and
 * mouseClicked and overUi hit-test against it, so a click acts on the layout of the last frame
 * drawn. A click is offered first to the toolbar and tab buttons, then to the list panel, then to
 * the topmost element under the cursor. A left drag moves an element, snapping it to guides unless
 * Alt is held, and the wheel rescales it around its centre. Each change marks the config dirty,
 * and leaving the screen through Done, close or the mod menu saves it.
 */
package dev.aurora.gui.screen;

import dev.aurora.Aurora;
import dev.aurora.gui.HudLayer;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.widget.Switch;
import dev.aurora.gui.widget.Ui;
import dev.aurora.module.HudModule;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;
import dev.aurora.util.Motion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * HUD editor. Drag elements, snap to guides and screen centre, adjust scale
 * with the wheel, nudge with the arrows, and manage visibility from the
 * Elements list (toggling a row enables or disables the mod on the spot).
 */
public final class HudEditorScreen extends Screen {

  /**
   * Distance within which an anchor snaps to a target. The test is strict, so a gap of exactly 5
   * does not snap.
   */
  private static final float SNAP = 5.0f;

  /**
   * Compared with event.button() in mouseClicked. Any other button on an element only selects it.
   */
  private static final int LEFT = 1, RIGHT = 3;

  /**
   * Static, so the snapping choice and the panel state carry over to the next editor opened in the
   * same run.
   */
  private static boolean snapping = true;
  private static boolean listOpen = true;

  /**
   * Screen to return to. If it is a ModMenuScreen, leaving builds a fresh menu from that menu's
   * own parent instead of reusing it.
   */
  private final @Nullable Screen parent;
  /**
   * Start time for the 300 ms fade-in of both the background and the overlay.
   */
  private final long openedAt = System.currentTimeMillis();

  /**
   * Target for arrow nudges, key shortcuts, Reset and the wheel fallback. A click on empty space
   * clears it.
   */
  private @Nullable HudModule selected;
  private @Nullable HudModule dragging;
  /**
   * Cursor minus the element's top-left at press time, so the grabbed point stays under the cursor
   * while dragging.
   */
  private float grabX, grabY;
  /**
   * Filled by snapAxis, cleared on every drag event and on release, and drawn only while dragging.
   */
  private final List<Float> guidesX = new ArrayList<>();
  private final List<Float> guidesY = new ArrayList<>();

  /**
   * Keys are module objects and the strings "row:"+id, "tab" and "btn:"+id. Entries are created
   * lazily and never removed.
   */
  private final Map<Object, Animation> hovers = new HashMap<>();
  private final Map<HudModule, Switch> switches = new HashMap<>();
  /**
   * Starts at the current listOpen value, so a reopened editor does not replay the panel slide.
   */
  private final Animation listAnim = new Animation(listOpen ? 1f : 0f, 14f);
  /**
   * Wall-clock time until which the label shows the scale percentage. The wheel sets it 1200 ms
   * ahead.
   */
  private long scaleHintUntil;

  private final List<Button> buttons = new ArrayList<>();

  public HudEditorScreen(@Nullable Screen parent, @Nullable HudModule focus) {
    super(Component.translatable("aurora.editor.title"));
    this.parent = parent;
    this.selected = focus;
  }

  public HudEditorScreen() {
    this(null, null);
  }

  /**
   * Sets the shared animation's target from on and returns it. Callers read get() each frame to
   * advance it.
   */
  private Animation hover(Object key, boolean on) {
    return hovers.computeIfAbsent(key, k -> new Animation(0f, 16f)).target(on);
  }

  /**
   * Rebuilt on each call in the order of modules().hud(). Drawing and hit-testing both use this
   * order.
   */
  private List<HudModule> active() {
    List<HudModule> list = new ArrayList<>();

    for (HudModule m : Aurora.modules().hud()) {
      if (m.isEnabled()) {
        list.add(m);
      }
    }
    return list;
  }

  /**
   * Converts the stored position to screen coordinates for the current width; ey does the same for
   * height.
   */
  private float ex(HudModule m) {
    return m.x(width);
  }

  private float ey(HudModule m) {
    return m.y(height);
  }

  /**
   * Walks backwards so the element drawn last, which is on top, wins where elements overlap. The
   * hit box is padded by 2 px, matching the drawn outline.
   */
  private @Nullable HudModule elementAt(double mx, double my) {
    List<HudModule> list = active();
    for (int i = list.size() - 1; i >= 0; i--) {
      HudModule m = list.get(i);
      if (Ui.inside(mx, my, ex(m) - 2, ey(m) - 2, m.scaledWidth() + 4, m.scaledHeight() + 4)) {
        return m;
      }
    }
    return null;
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    float vis = Easing.OUT_CUBIC.clamped(Motion.progress(openedAt, 300L));

    // The panorama is drawn only when no world is loaded.
    if (minecraft.level == null) {
      extractPanorama(g, partialTick);
    }

    Render2D.rect(g, 0, 0, width, height, ColorUtil.fade(0x55000000, vis));

    // Faint grid plus a centre cross to help line things up.
    int grid = ColorUtil.fade(0x0AFFFFFF, vis);
    var lines = Render2D.batch();

    // Lines every 16 px, half a pixel wide, gathered into one batch that is submitted once.
    for (int x = 16; x < width; x += 16) {
      lines.rect(x, 0, .5f, height, grid, grid, grid, grid);
    }

    for (int y = 16; y < height; y += 16) {
      lines.rect(0, y, width, .5f, grid, grid, grid, grid);
    }
    lines.submit(g);

    int center = ColorUtil.fade(0x22FFFFFF, vis);
    // The 0.25 offset centres the 0.5-wide line on the exact midpoint.
    Render2D.rect(g, width / 2f - 0.25f, 0, .5f, height, center);
    Render2D.rect(g, 0, height / 2f - 0.25f, width, .5f, center);
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    // Global alpha read by Ui.c during this frame. It is reset to 1 at the end so other screens
    // draw unfaded.
    Ui.alpha = Easing.OUT_CUBIC.clamped(Motion.progress(openedAt, 300L));
    // The dragged element stays highlighted even if the cursor slips off it.
    HudModule hovered = dragging != null ? dragging : elementAt(mouseX, mouseY);

    // overUi tests last frame's buttons and the open panel, so elements under the toolbar or list
    // do not light up.
    if (overUi(mouseX, mouseY)) {
      hovered = null;
    }

    for (HudModule m : active()) {
      HudLayer.draw(g, m, partialTick, true);

      float x = ex(m), y = ey(m), w = m.scaledWidth(), h = m.scaledHeight();
      // Eases toward 1 while hovered or selected. Above 0.01 it draws a filled accent box;
      // otherwise a dashed outline is drawn.
      float hv = hover(m, m == hovered || m == selected).get();

      if (hv > 0.01f) {
        Render2D.roundRect(g, x - 2, y - 2, w + 4, h + 4, 5, Ui.c(
          ColorUtil.fade(Theme.accent(), 0.07f * hv))
        );
        Render2D.roundOutline(g, x - 2, y - 2, w + 4, h + 4, 5, 1f, Ui.c(
          ColorUtil.fade(Theme.accent(), 0.40f + 0.60f * hv))
        );
      } else {
        Render2D.dashedRect(g, x - 2, y - 2, w + 4, h + 4, 3, .6f, Ui.c(0x40FFFFFF));
      }
    }

    if (dragging != null) {
      for (float gx : guidesX) {
        Render2D.rect(g, gx - 0.5f, 0, 1, height, Ui.c(ColorUtil.fade(Theme.accent(), 0.85f)));
      }
      for (float gy : guidesY) {
        Render2D.rect(g, 0, gy - 0.5f, width, 1, Ui.c(ColorUtil.fade(Theme.accent2(), 0.85f)));
      }
    }

    // Label priority is dragged, then hovered, then selected. The isEnabled check covers a
    // selection switched off from the list.
    HudModule labelled = dragging != null ? dragging : hovered != null ? hovered : selected;

    if (labelled != null && labelled.isEnabled()) {
      drawLabel(g, labelled);
    }

    // Starts a new layer so the panel and toolbar draw above the elements and labels.
    g.nextStratum();
    drawElementList(g, mouseX, mouseY);
    drawToolbar(g, mouseX, mouseY);
    Ui.alpha = 1f;
  }

  private void drawLabel(GuiGraphicsExtractor g, HudModule m) {
    boolean showScale = System.currentTimeMillis() < scaleHintUntil || m == dragging;
    String text = m.name() + (showScale ? "  ·  " + Math.round(m.scale() * 100) + "%" : "");
    float tw = FontRenderer.SEMIBOLD.width(text, 7.5f) + 12;
    // Centres the label over the element, clamped 2 px inside the screen. With width 300, tw 60
    // and the element centred at 10, x is max(2, -20) = 2.
    float x = Math.max(2, Math.min(width - tw - 2, ex(m) + m.scaledWidth() / 2f - tw / 2f));
    float y = ey(m) - 17;

    // Too close to the top, so the label flips below the element.
    if (y < 2) {
      y = ey(m) + m.scaledHeight() + 5;
    }

    Render2D.shadow(g, x, y, tw, 13f, 5f, 6f, Ui.c(0x70000000));
    Render2D.roundRect(g, x, y, tw, 13f, 5f, Ui.accentPaint(x, tw));
    FontRenderer.SEMIBOLD.drawCentered(
      g, text, x + tw / 2f, y + 6.5f, 7.5f, Ui.c(Theme.onAccent())
    );
  }

  private static final float LIST_W = 140, LIST_ROW = 17, LIST_HEAD = 24;

  /**
   * Slides with the panel animation. At p = 1 x is 8; at p = 0 it is 8 - 150 = -142, so the
   * 140-wide panel is fully off-screen.
   */
  private float listX() {
    float p = listAnim.peek();
    return 8 - (1 - p) * (LIST_W + 10);
  }

  private final Animation listScroll = new Animation(0f, 16f);
  private float listScrollTarget;

  /**
   * Returns x, y, width, visible height and full content height. With 10 modules the content is 24
   * + 170 + 6 = 200; on a 240-high screen the height is min(200, 170) = 170 and y is max(8, 7) =
   * 8.
   */
  private float[] listBox() {
    int n = Aurora.modules().hud().size();
    float content = LIST_HEAD + n * LIST_ROW + 6f;
    float h = Math.min(content, height - 70f);
    float y = Math.max(8, (height - 56 - h) / 2f);
    return new float[]{ listX(), y, LIST_W, h, content };
  }

  private void drawElementList(GuiGraphicsExtractor g, int mx, int my) {
    float p = listAnim.target(listOpen).get();
    List<HudModule> all = Aurora.modules().hud();
    float[] b = listBox();
    float x = b[0], y = b[1], w = b[2], h = b[3], rowH = LIST_ROW;
    float maxScroll = Math.max(0, b[4] - h);

    // Clamped here because mouseScrolled changes the target without bounds, including after the
    // module count or screen size changes.
    listScrollTarget = Math.max(0, Math.min(maxScroll, listScrollTarget));
    float scroll = listScroll.target(listScrollTarget).get();

    if (p > 0.01f) {
      float saved = Ui.alpha;
      Ui.alpha = saved * p;
      Render2D.shadow(g, x, y, w, h, 10, 16, Ui.c(0x90000000));
      Render2D.roundRect(g, x, y, w, h, 10, Ui.c(0xF2111318));
      Render2D.roundOutline(g, x, y, w, h, 10, 0.7f, Ui.c(Theme.BORDER));
      FontRenderer.SEMIBOLD.drawMiddle(
        g, I18n.get("aurora.editor.elements").toUpperCase(Locale.ROOT),
        x + 10, y + 13, 6.5f, Ui.c(Theme.TEXT_MUTED)
      );

      // Rows are clipped to the panel's list area.
      g.enableScissor(Math.round(x), Math.round(y + LIST_HEAD - 2), Math.round(x + w), Math.round(y + h - 3));
      // Rows start below the header and shift up by the eased scroll, matching the index maths in
      // mouseClicked.
      float ry = y + LIST_HEAD - scroll;
      for (HudModule m : all) {
        // Also requires the cursor inside the scissor band, so rows clipped out of view are not
        // highlighted.
        boolean hov = Ui.inside(mx, my, x + 4, ry, w - 8, rowH)
          && my > y + LIST_HEAD - 2 && my < y + h - 3;
        float hv = hover("row:" + m.id(), hov).get();
        if (hv > 0.01f) {
          Render2D.roundRect(g, x + 4, ry, w - 8, rowH, 5, Ui.c(ColorUtil.withAlpha(0xFFFFFF, Math.round(10 * hv))));
        }

        // The name is shortened to leave room for the switch on the right.
        FontRenderer.MEDIUM.drawMiddle(
          g, FontRenderer.MEDIUM.ellipsize(m.name(), 7.5f, w - 50), x + 10,
          ry + rowH / 2f, 7.5f, Ui.c(m.isEnabled() ? Theme.TEXT : Theme.TEXT_MUTED)
        );

        // The switch is created with the state at first sight; render receives the current
        // isEnabled each frame.
        Switch sw = switches.computeIfAbsent(m, k -> new Switch(k.isEnabled()));
        g.pose().pushMatrix();
        // The offsets assume a switch 22 wide and 12 high scaled by 0.80, placed 10 px from the
        // panel's right edge and centred in the row.
        g.pose().translate(x + w - 10 - 22f * 0.80f, ry + rowH / 2f - 6f * 0.80f);
        g.pose().scale(0.80f, 0.80f);
        sw.render(g, 0, 0, m.isEnabled(), hov);
        g.pose().popMatrix();

        ry += rowH;
      }
      g.disableScissor();

      if (maxScroll > 0) {
        float trackH = h - LIST_HEAD - 8;
        // The thumb is proportional to visible over total height, at least 14. With h 170 and
        // content 200 the track is 138 and the thumb about 117.
        float thumbH = Math.max(14, trackH * h / b[4]);
        float thumbY = y + LIST_HEAD + (trackH - thumbH) * (scroll / maxScroll);
        Render2D.roundRect(g, x + w - 5, thumbY, 2, thumbH, 1, Ui.c(0x30FFFFFF));
      }
      Ui.alpha = saved;
    }

    // Collapsed tab is always reachable.
    float tabX = p > 0.01f ? x + w + 4 : 4;
    float tabY = y + h / 2f - 14;
    boolean tabHov = Ui.inside(mx, my, tabX, tabY, 14, 28);

    float th = hover("tab", tabHov).get();
    Render2D.roundRect(g, tabX, tabY, 14, 28, 5, Ui.c(ColorUtil.lerp(0xE6111318, 0xF21B1F28, th)));
    Render2D.roundOutline(g, tabX, tabY, 14, 28, 5, 0.6f, Ui.c(Theme.BORDER));
    Render2D.chevron(g, tabX + 7, tabY + 14, 6f, 1.3f, listOpen ? 2 : 0, Ui.c(Theme.TEXT_DIM));
    // Only the tab entry is replaced here; drawToolbar then drops everything else, leaving the tab
    // plus four toolbar buttons.
    buttons.removeIf(button -> button.id.equals("tab"));
    buttons.add(new Button("tab", tabX, tabY, 14, 28));
  }

  private void drawToolbar(GuiGraphicsExtractor g, int mx, int my) {
    buttons.removeIf(b -> !b.id.equals("tab"));
    String[] ids = { "mods", "snap", "reset", "done" };
    String[] labels = {
      I18n.get("aurora.editor.mods"),
      I18n.get("aurora.editor.snap") + ": " + I18n.get(snapping ? "aurora.ui.on" : "aurora.ui.off"),
      I18n.get("aurora.editor.reset"),
      I18n.get("aurora.editor.done")
    };
    // total starts at -gap so it holds the widths plus only the gaps between them. Widths 50, 60,
    // 55 and 45 give 210 + 24 - 6 = 228.
    float bh = 22, gap = 6, total = -gap;
    float[] widths = new float[ids.length];
    for (int i = 0; i < ids.length; i++) {
      widths[i] = FontRenderer.SEMIBOLD.width(labels[i], 8) + 22;
      total += widths[i] + gap;
    }

    // Centred horizontally, with the bar's bottom 14 px above the screen edge.
    float pad = 5, bx = (width - total) / 2f - pad, by = height - bh - 14 - pad;

    Render2D.shadow(g, bx, by, total + pad * 2, bh + pad * 2, 11, 16, Ui.c(0x90000000));
    Render2D.roundRect(g, bx, by, total + pad * 2, bh + pad * 2, 11, Ui.c(0xF0111318));
    Render2D.roundOutline(g, bx, by, total + pad * 2, bh + pad * 2, 11, 0.7f, Ui.c(Theme.BORDER));

    float x = bx + pad, y = by + pad;

    for (int i = 0; i < ids.length; i++) {
      boolean hov = Ui.inside(mx, my, x, y, widths[i], bh);
      float hv = hover("btn:" + ids[i], hov).get();
      boolean primary = ids[i].equals("done");

      if (primary) {
        Render2D.roundRect(g, x, y, widths[i], bh, 7, Render2D.Paint.horizontal(
          x, widths[i], Ui.c(ColorUtil.shade(Theme.accent(), hv * 0.12f)),
          Ui.c(ColorUtil.shade(Theme.accent2(), hv * 0.12f))
        ));
      } else {
        Render2D.roundRect(g, x, y, widths[i], bh, 7, Ui.c(ColorUtil.lerp(0xFF1A1E27, 0xFF242936, hv)));
      }

      // Done uses the on-accent colour, and Snap shows full text colour while on; otherwise the
      // colour fades from dim to full with hover.
      int color = primary ? Theme.onAccent()
        : ids[i].equals("snap") && snapping ? Theme.TEXT : ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, hv);
      FontRenderer.SEMIBOLD.drawCentered(g, labels[i], x + widths[i] / 2f, y + bh / 2f, 8, Ui.c(color));
      buttons.add(new Button(ids[i], x, y, widths[i], bh));
      x += widths[i] + gap;
    }

    String hint = I18n.get("aurora.editor.hint");
    FontRenderer.MEDIUM.drawCentered(g, hint, width / 2f, by - 9, 7, Ui.c(0xB0FFFFFF), true);
  }

  private boolean overUi(double mx, double my) {
    for (Button b : buttons) {
      // Buttons get a 6 px margin, so hover is suppressed a little around them.
      if (Ui.inside(mx, my, b.x - 6, b.y - 6, b.w + 12, b.h + 12)) {
        return true;
      }
    }
    if (listOpen) {
      float[] r = listBox();
      return Ui.inside(mx, my, r[0], r[1], r[2], r[3]);
    }
    return false;
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    double mx = event.x(), my = event.y();
    int button = event.button();

    // Any mouse button on a button consumes the click.
    for (Button b : buttons) {
      if (!Ui.inside(mx, my, b.x, b.y, b.w, b.h)) {
        continue;
      }
      switch (b.id) {
        case "mods" -> openMenu(null);
        case "snap" -> snapping = !snapping;
        // With nothing selected, every HUD module is reset, including disabled ones.
        case "reset" -> {
          if (selected != null) {
            selected.resetPosition();
          } else {
            Aurora.modules().hud().forEach(HudModule::resetPosition);
          }
          Aurora.config().markDirty();
        }
        case "done" -> onClose();
        case "tab" -> listOpen = !listOpen;
      }
      return true;
    }

    if (listOpen) {
      List<HudModule> all = Aurora.modules().hud();
      float[] r = listBox();
      if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
        if (my >= r[1] + LIST_HEAD - 2 && my < r[1] + r[3] - 3) {
          // Maps y to a row in hud() order, using the same eased scroll as drawing. With scroll 0,
          // a click 20 px below the header gives 20 / 17 = 1, the second module.
          int index = (int) ((my - r[1] - LIST_HEAD + listScroll.peek()) / LIST_ROW);

          if (index >= 0 && index < all.size()) {
            all.get(index).toggle();
            Aurora.config().markDirty();
          }
        }
        // Clicks on the header or margins of the open panel are consumed without toggling.
        return true;
      }
    }

    HudModule hit = elementAt(mx, my);

    if (hit != null) {
      selected = hit;
      // Right click opens the menu focused on this module; left click starts a drag.
      if (button == RIGHT) {
        openMenu(hit);
        return true;
      }
      if (button == LEFT) {
        dragging = hit;
        grabX = (float) mx - ex(hit);
        grabY = (float) my - ey(hit);
      }
      return true;
    }

    // A click on empty space clears the selection before default handling.
    selected = null;
    return super.mouseClicked(event, doubleClick);
  }

  @Override
  public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
    if (dragging == null) {
      return super.mouseDragged(event, dx, dy);
    }

    float x = (float) event.x() - grabX, y = (float) event.y() - grabY;
    float w = dragging.scaledWidth(), h = dragging.scaledHeight();

    guidesX.clear();
    guidesY.clear();

    // Alt skips snapping for this event only.
    boolean free = event.hasAltDown();
    if (snapping && !free) {
      x = snapAxis(x, w, width, true);
      y = snapAxis(y, h, height, false);
    }

    // Clamping after snapping keeps the element on screen. One larger than the screen ends up at
    // 0.
    x = Math.max(0, Math.min(width - w, x));
    y = Math.max(0, Math.min(height - h, y));
    dragging.setPosition(x, y, width, height);
    return true;
  }

  /** Snaps the element's edges/centre to nearby guides on one axis. */
  private float snapAxis(float pos, float size, float screen, boolean horizontal) {
    // Targets are the screen edges and centre, plus each other enabled element's near edge, centre
    // and far edge.
    List<Float> targets = new ArrayList<>();
    targets.add(0f);
    targets.add(screen / 2f);
    targets.add(screen);

    for (HudModule other : active()) {
      if (other == dragging) {
        continue;
      }
      float o = horizontal ? ex(other) : ey(other);
      float os = horizontal ? other.scaledWidth() : other.scaledHeight();
      targets.add(o);
      targets.add(o + os / 2f);
      targets.add(o + os);
    }

    // Tries each anchor of the dragged element against every target, and the smallest gap under
    // SNAP wins. On a 320-wide screen, pos 142 and size 40 put the centre at 162, so it moves to
    // 140 and adds a guide at 160.
    float[] anchors = { 0, size / 2f, size };
    float best = Float.MAX_VALUE, bestOffset = 0, bestLine = -1;

    for (float anchor : anchors) {
      for (float t : targets) {
        float d = t - (pos + anchor);
        if (Math.abs(d) < SNAP && Math.abs(d) < Math.abs(best)) {
          best = d;
          bestOffset = d;
          bestLine = t;
        }
      }
    }

    // At most one guide is added per axis.
    if (bestLine >= 0) {
      (horizontal ? guidesX : guidesY).add(bestLine);
      return pos + bestOffset;
    }
    return pos;
  }

  @Override
  public boolean mouseReleased(MouseButtonEvent event) {
    // Any button release ends the drag, and the config is marked dirty once per drag.
    if (dragging != null) {
      dragging = null;
      guidesX.clear();
      guidesY.clear();
      Aurora.config().markDirty();
    }
    return super.mouseReleased(event);
  }

  @Override
  public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
    if (listOpen) {
      float[] r = listBox();
      if (Ui.inside(x, y, r[0], r[1], r[2], r[3])) {
        // Each notch moves 20 px; scrolling up lowers the target.
        listScrollTarget -= (float) scrollY * (LIST_ROW + 3);
        return true;
      }
    }
    // Scales the element under the cursor, or else the selected one.
    HudModule m = elementAt(x, y);

    if (m == null) {
      m = selected;
    }

    if (m == null || scrollY == 0) {
      return false;
    }

    // The centre is taken before rescaling, so setPosition keeps the element centred. If the
    // scaled width grows from 100 to 105, the left edge moves 2.5 px left.
    float cx = ex(m) + m.scaledWidth() / 2f, cy = ey(m) + m.scaledHeight() / 2f;
    m.setScale(m.scale() + (scrollY > 0 ? 0.05f : -0.05f));
    m.setPosition(cx - m.scaledWidth() / 2f, cy - m.scaledHeight() / 2f, width, height);
    scaleHintUntil = System.currentTimeMillis() + 1200;
    selected = m;

    Aurora.config().markDirty();
    return true;
  }

  @Override
  public boolean keyPressed(KeyEvent event) {
    if (selected != null) {
      // Shift makes the step 10 px instead of 1.
      float step = event.hasShiftDown() ? 10f : 1f, dx = 0, dy = 0;

      if (event.isLeft()) {
        dx = -step;
      }
      if (event.isRight()) {
        dx = step;
      }
      if (event.isUp()) {
        dy = -step;
      }
      if (event.isDown()) {
        dy = step;
      }

      if (dx != 0 || dy != 0) {
        selected.setPosition(ex(selected) + dx, ey(selected) + dy, width, height);
        Aurora.config().markDirty();
        return true;
      }
      // Raw key codes are compared directly: this one resets the selection's position, and the
      // next pair disables it and clears the selection.
      if (event.key() == 21) {
        selected.resetPosition();
        Aurora.config().markDirty();
        return true;
      }
      if (event.key() == 76 || event.key() == 42) {
        selected.setEnabled(false);
        selected = null;
        Aurora.config().markDirty();
        return true;
      }
    }
    // Keys with no selection, or not handled above, fall through to the default screen handling.
    return super.keyPressed(event);
  }

  /** @param focus module to focus in the menu, or null */
  private void openMenu(@Nullable HudModule focus) {
    // Saves before leaving and passes the menu's own parent onward, so menus do not nest inside
    // each other.
    Aurora.config().save();
    minecraft.gui.setScreen(new ModMenuScreen(parent instanceof ModMenuScreen menu ? menu.parent() : parent, focus));
  }

  @Override
  public void onClose() {
    Aurora.config().save();
    minecraft.gui.setScreen(
      parent instanceof ModMenuScreen menu ? new ModMenuScreen(menu.parent()) : parent
    );
  }

  @Override
  public boolean isPauseScreen() {
    // The editor does not pause the game.
    return false;
  }

  /**
   * Hit rectangle recorded while drawing and matched by id in mouseClicked.
   */
  private record Button(String id, float x, float y, float w, float h) { }
}
