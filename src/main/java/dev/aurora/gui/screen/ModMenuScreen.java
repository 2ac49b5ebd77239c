/*
 * Runs the client's main menu as a Minecraft screen: a sidebar chooses a module category, the
 * profiles list, the key binds list or the client settings, and the content area shows a filtered
 * grid of module cards, a flat list page, or a sliding settings page for one module. The panel
 * geometry computed in init is shared by the draw methods and by mouseClicked, and several draw
 * methods also record button and card positions that the next click reads, so drawing and hit
 * tests must stay in step. Navigation rebuilds SettingRow lists from module, bind and profile
 * data, and those rows then receive clicks, drags, keys and typed characters. An open dropdown
 * takes all input first. Static fields carry the category, search text and list-page choice across
 * openings, and closing starts a 170 ms fade after which tick switches to the parent screen.
 */
package dev.aurora.gui.screen;

import dev.aurora.Aurora;
import dev.aurora.config.Profiles;
import dev.aurora.config.Profiles.Profile;
import dev.aurora.gui.Notifications;
import dev.aurora.gui.Theme;
import dev.aurora.gui.background.MenuBackground;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.widget.BindRow;
import dev.aurora.gui.widget.CommandBindRow;
import dev.aurora.gui.widget.CrosshairPreview;
import dev.aurora.gui.widget.ProfileRow;
import dev.aurora.gui.widget.SettingRow;
import dev.aurora.gui.widget.Switch;
import dev.aurora.gui.widget.TextField;
import dev.aurora.gui.widget.Ui;
import dev.aurora.module.Category;
import dev.aurora.module.ClientSettings;
import dev.aurora.module.HudModule;
import dev.aurora.module.Module;
import dev.aurora.module.performance.PerformanceModule;
import dev.aurora.module.utility.CommandBindsModule;
import dev.aurora.module.utility.CommandBindsModule.CommandBind;
import dev.aurora.module.utility.ScreenshotsModule;
import dev.aurora.module.visual.CrosshairModule;
import dev.aurora.setting.NumberSetting;
import dev.aurora.setting.Setting;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;
import dev.aurora.util.Motion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The main Aurora menu: a frosted panel with a category sidebar, a grid of module cards and a
 * slide‑in settings page. Opening fades and scales in; the settings page slides over the grid,
 * its rows folding open as they appear.
 */
public final class ModMenuScreen extends Screen {

    /** Persisted UI state (survives between openings for the session). */
    private static @Nullable Category rememberedCategory;
    /**
     * Written by onClose and read back by the constructor, so a search typed before closing is
     * still applied the next time the menu opens.
     */
    private static String rememberedSearch = "";

    // ---------------- Layout (resolved per frame from the current size) ----------------

    private static final float SIDEBAR_W = 118, HEADER_H = 46, CARD_H = 78, GAP = 8;
    /**
     * Recomputed by init from the panel height and read by both drawSidebar and mouseClicked, so
     * nav rows are drawn and hit-tested with the same pitch of navH + 2.
     */
    private float navH = 24;   // sidebar row height (shrinks on small windows)
    /**
     * Compared against event.button() in mouseClicked; the card handler treats RIGHT as a quick
     * toggle and LEFT as opening the settings page.
     */
    private static final int LEFT = 1, RIGHT = 3;

    private final @Nullable Screen parent;
    /**
     * Start time of the open animation; visibility and interactive both measure their progress
     * from it.
     */
    private final long openedAt = System.currentTimeMillis();
    /**
     * -1 means the menu is not closing; onClose sets it once, and from then on visibility fades
     * out and tick waits 170 ms before leaving.
     */
    private long closingAt = -1;
    /**
     * Set together with closingAt, so tick knows which screen to switch to once the fade has
     * finished.
     */
    private @Nullable Screen closeTarget;

    // panel bounds
    private float px, py, pw, ph;
    /**
     * Content area to the right of the sidebar and below the header, shared by the grid, the list
     * page and the settings page.
     */
    private float cx, cy, cw, ch;

    /**
     * A null category means "all modules": refreshList then skips the category test and
     * drawGridHeader shows the all-mods title.
     */
    private @Nullable Category category = rememberedCategory;

    /** True while the settings page of a client-category module is open. */
    private boolean settingsPageOfClient;

    // motion
    private final Animation navIndicator = new Animation(-1, 16);
    /**
     * One hover animation per key, created on first use: strings such as "back" or "nav:hud" for
     * buttons, the Module itself for cards.
     */
    private final Map<Object, Animation> hovers = new HashMap<>();
    /**
     * Switch widgets for the cards, created lazily in drawCard so each module keeps its own switch
     * animation across frames.
     */
    private final Map<Module, Switch> switches = new HashMap<>();

    // grid
    private final TextField search = new TextField("", 32);
    /**
     * Output of refreshList; drawGrid lays it out in order, and drawGridHeader shows its size in
     * the badge.
     */
    private List<Module> shown = List.of();
    /**
     * Restamped on each refresh so drawGrid replays the staggered pop-in of the cards from the
     * first one.
     */
    private long listChangedAt = System.currentTimeMillis();
    /**
     * The animated scroll offset chases gridScrollTarget; drawGrid clamps the target to the
     * content height every frame before reading this.
     */
    private final Animation gridScroll = new Animation(0, 16);
    /**
     * Changed by mouseScrolled without bounds; drawGrid is what clamps it into 0..maxScroll.
     */
    private float gridScrollTarget;
    private float gridContentHeight;
    /**
     * Filled in by drawGrid with the rectangle of each card drawn this frame; mouseClicked tests
     * clicks against this list, so a card not drawn takes no clicks.
     */
    private final List<Card> cards = new ArrayList<>();

    /**
     * Hit-test rectangle of a card, without the hover lift and pop-in offset applied when it is
     * drawn.
     */
    private record Card(Module module, float x, float y, float w, float h) {}

    // settings page
    private @Nullable Module selected;
    /** The page model stays alive during the close animation and is cleared only after it settles. */
    private @Nullable Module pageModule;
    /**
     * 0 shows the grid or list page and 1 the settings page; extractRenderState retargets it each
     * frame from whether a module is selected.
     */
    private final Animation page = new Animation(0, 13);
    /**
     * Rows of the settings page, rebuilt by openSettings; the dropdown, drag, release and key
     * handlers all walk this list.
     */
    private List<SettingRow> rows = List.of();
    private final Animation settingsScroll = new Animation(0, 16);
    private float settingsScrollTarget;
    private float settingsContentHeight;
    /** Area of the settings list; the crosshair preview shrinks it to make room. */
    private float pageListX, pageListY, pageListW, pageListH;
    /**
     * Only created for a CrosshairModule; when present drawSettingsPage gives it a side column or
     * a top strip and shrinks the list area.
     */
    private @Nullable CrosshairPreview preview;
    /**
     * Created by openSettings with the module's state at that moment and drawn beside the reset
     * button in the page header.
     */
    private @Nullable Switch pageSwitch;

    /** True while the list page (binds or profiles) is shown. */
    private static boolean rememberedBinds;
    /**
     * Starts from the session value, so the menu reopens on the list page if that was showing when
     * it closed.
     */
    private boolean bindsPage = rememberedBinds;
    /**
     * Shared by both list kinds: buildBindRows and buildProfileRows both write here, and drawBinds
     * renders whichever was built last.
     */
    private List<SettingRow> bindRows = List.of();
    private final Animation bindsScroll = new Animation(0, 16);
    private float bindsScrollTarget, bindsContentHeight;
    private long bindsChangedAt = System.currentTimeMillis();
    /**
     * On the binds page, the number of rows that passed the search filter; on the profiles page,
     * the number of saved profiles plus presets.
     */
    private int bindCount;

    /** The list page is one page with two data sources; the choice persists for the session. */
    private enum ListKind { BINDS, PROFILES }

    private static ListKind rememberedList = ListKind.BINDS;

    /**
     * Restored from the session, so rebuildListPage rebuilds the same data source the menu showed
     * before it closed.
     */
    private ListKind listKind = rememberedList;

    /**
     * Written by drawProfilesHeader each frame and read by mouseClicked, so profile buttons can be
     * clicked only after being drawn at least once.
     */
    private float saveProfileX, saveProfileW, pasteProfileX, pasteProfileW, undoProfileX, profileButtonsY;

    public ModMenuScreen(@Nullable Screen parent) {
        // Opens on the grid or list page with no module page.
        this(parent, null);
    }

    /** Opens straight into a module’s settings page. */
    public ModMenuScreen(@Nullable Screen parent, @Nullable Module openSettingsOf) {
        // Copies the remembered search in before registering the change listener, so setting it
        // does not run refreshList before init.
        super(Component.translatable("aurora.menu.title"));
        this.parent = parent;
        search.setValue(rememberedSearch);
        search.onChange(this::refreshList);
        // openSettings runs before init here, so width is still 0 and its call to updateTextInput
        // is skipped; init starts text input later.
        if (openSettingsOf != null) {
            // Jump straight there with no slide — the page appears to have always been open.
            openSettings(openSettingsOf);
            // Setting the page animation to its end value keeps extractRenderState from sliding
            // the page in from the grid.
            page.snap(1f);
        }
    }

    /** Where the menu closes to. */
    public @Nullable Screen parent() {
        // Only a getter: onClose takes its own copy of the parent as closeTarget.
        return parent;
    }

    /**
     * Sizes and centres the panel and derives the content area from it. For example a 854×480
     * window gives pw 600, ph 360, px 127, py 60, then cx 261, cy 110, cw 450, ch 298.
     */
    @Override
    protected void init() {
        // The panel keeps a 16 px margin on each side and is at most 600 wide and 360 tall.
        pw = Math.min(width - 32, 600);
        ph = Math.min(height - 32, 360);
        // On tiny windows the minimum size is capped so the panel never outgrows the screen.
        pw = Math.max(pw, Math.min(width - 8, 380));
        ph = Math.max(ph, Math.min(height - 8, 240));
        px = (width - pw) / 2;
        py = (height - ph) / 2;
        // 16 px of gap after the sidebar; cw and ch then take 16 and 12 px off the right and
        // bottom edges.
        cx = px + SIDEBAR_W + 16;
        cy = py + HEADER_H + 4;
        cw = px + pw - 16 - cx;
        ch = py + ph - 12 - cy;
        // On short screens the sidebar rows compress to keep all 8 entries visible.
        navH = Math.max(13, Math.min(24, (ph - 114) / 8f - 2));
        // Filters with the current search and category and resets the grid scroll; on the list
        // page it also rebuilds that page's rows.
        refreshList();
        // Must come after minecraft is available, which is why the constructor skips it while
        // width is still 0.
        updateTextInput();
    }

    // ---------------- Search-field focus ↔ IME ----------------

    /** Starts text input for the search field on the grid and stops it on the settings page. */
    private void updateTextInput() {
        // The search field only takes text on the grid and list pages; the settings page has its
        // own rows that capture keys.
        if (selected == null) {
            minecraft.textInputManager().startTextInput(search);
        } else {
            minecraft.textInputManager().stopTextInput(search);
        }
    }

    // ---------------- List logic ----------------

    /** Re-filters the visible modules after a category/search change. */
    private void refreshList() {
        // The query is trimmed and lower-cased once; names and descriptions are lower-cased per
        // module with the root locale so matching does not depend on the user's language.
        String q = search.value().trim().toLowerCase(Locale.ROOT);
        List<Module> list = new ArrayList<>();
        for (Module m : Aurora.modules().listed()) {
            // A module must be in the selected category, unless the category is null, and then
            // match the query in its name, description or id.
            if (category != null && m.category() != category) continue;
            // An empty query matches every module in the category, so clearing the search restores
            // the full list.
            if (!q.isEmpty()
                    && !m.name().toLowerCase(Locale.ROOT).contains(q)
                    && !m.description().toLowerCase(Locale.ROOT).contains(q)
                    && !m.id().contains(q)) continue;
            list.add(m);
        }
        shown = list;
        listChangedAt = System.currentTimeMillis();
        // The grid jumps to the top without animating, since old scroll positions mean nothing in
        // a new list.
        gridScrollTarget = 0;
        gridScroll.snap(0);
        // On the list page the same search field filters binds, so every text change rebuilds its
        // rows too.
        if (bindsPage) rebuildListPage(); // searching a list page filters its live rows
    }

    /** Rebuilds whichever data source the current list page shows. */
    private void rebuildListPage() {
        // Both data sources write into bindRows, so this is the one place that picks between them.
        if (listKind == ListKind.PROFILES) buildProfileRows();
        else buildBindRows();
    }

    private boolean profilesPage() {
        // The profiles page is the list page with the PROFILES source; the search, Escape and
        // character handlers all branch on this.
        return bindsPage && listKind == ListKind.PROFILES;
    }

    private void selectCategory(@Nullable Category c) {
        // Computed before any state is overwritten: it is true when the category differs or when
        // another page is showing, so clicking the already active category on the grid keeps the
        // list and its scroll.
        boolean changed = c != category || settingsPageOfClient || selected != null || bindsPage;
        category = c;
        rememberedCategory = c;
        settingsPageOfClient = false;
        bindsPage = false;
        rememberedBinds = false;
        // Always leaves the settings page, even when nothing else changes, so a category click
        // also acts as "back to the grid".
        closeSettings();
        if (changed) refreshList();
    }

    /**
     * Switches the list page to binds and stores the choice in the static fields so it survives
     * reopening the menu.
     */
    private void openBinds() {
        closeSettings();
        settingsPageOfClient = false;
        bindsPage = true;
        rememberedBinds = true;
        listKind = ListKind.BINDS;
        rememberedList = listKind;
        // buildBindRows resets the list scroll and pop-in itself, unlike buildProfileRows, so
        // openProfiles has to do that by hand.
        buildBindRows();
    }

    /**
     * Like openBinds, but for profiles; the search is unfocused because mouseClicked and charTyped
     * keep input away from it on this page.
     */
    private void openProfiles() {
        closeSettings();
        settingsPageOfClient = false;
        bindsPage = true;
        rememberedBinds = true;
        listKind = ListKind.PROFILES;
        rememberedList = listKind;
        search.setFocused(false);
        buildProfileRows();
        // buildProfileRows leaves the scroll alone so refreshProfiles can keep it; a fresh open
        // starts at the top and replays the fade-in here.
        bindsScrollTarget = 0;
        bindsScroll.snap(0);
        bindsChangedAt = System.currentTimeMillis();
    }

    /**
     * Callbacks handed to every ProfileRow. Each action that changes the stored profiles ends with
     * refreshProfiles, which rebuilds the rows and keeps the scroll; copy changes nothing, so it
     * does not refresh.
     */
    private final ProfileRow.Actions profileActions = new ProfileRow.Actions() {
        @Override public void load(Profile profile) {
            Profiles.apply(profile);
            Notifications.push(I18n.get("aurora.profiles.loaded"), profile.name(),
                    Notifications.Kind.ENABLED);
            refreshProfiles();
        }

        @Override public void overwrite(Profile profile) {
            Profiles.overwrite(profile);
            Notifications.push(I18n.get("aurora.profiles.overwritten"), profile.name(),
                    Notifications.Kind.INFO);
            refreshProfiles();
        }

        @Override public void copy(Profile profile) {
            // Puts the profile's export code on the system clipboard; pasteProfile reads it back
            // through Profiles.importCode.
            minecraft.keyboardHandler.setClipboard(Profiles.exportCode(profile));
            Notifications.push(I18n.get("aurora.profiles.copied"),
                    I18n.get("aurora.profiles.copied.hint"), Notifications.Kind.INFO);
        }

        @Override public void delete(Profile profile) {
            Profiles.delete(profile);
            Notifications.push(I18n.get("aurora.profiles.deleted"), profile.name(),
                    Notifications.Kind.DISABLED);
            refreshProfiles();
        }
    };

    /** Rebuilds the profiles list: the saved profiles first, the built-in presets below. */
    private void buildProfileRows() {
        // The active profile id marks the matching row; a row is created for each saved profile
        // and each preset, whether or not the id matches.
        String active = Profiles.active();
        List<SettingRow> list = new ArrayList<>();
        List<Profile> builtins = Profiles.builtins();
        List<Profile> saved = Profiles.saved();
        list.add(new SettingRow.Header(I18n.get("aurora.profiles.yours")));
        for (Profile p : saved) {
            list.add(new ProfileRow(p, p.id().equals(active), profileActions));
        }
        // The call to action replaces an empty "yours" section and is wired to saveProfile, the
        // same method as the header's save button.
        if (saved.isEmpty()) {
            // No saved profiles yet: open the tab with a call to action instead of a bare header.
            list.add(new SettingRow.Action(I18n.get("aurora.profiles.empty"),
                    I18n.get("aurora.profiles.save"), this::saveProfile));
        }
        list.add(new SettingRow.Header(I18n.get("aurora.profiles.presets")));
        for (Profile p : builtins) {
            list.add(new ProfileRow(p, p.id().equals(active), profileActions));
        }
        bindRows = list;
        // The badge counts profiles, not rows, so headers and the call-to-action row are left out.
        bindCount = builtins.size() + saved.size();
    }

    /**
     * Rebuilds the profile rows and then snaps the animated scroll to the stored target, so an
     * action on a row does not scroll the list.
     */
    private void refreshProfiles() {
        float keep = bindsScrollTarget;
        buildProfileRows();
        bindsScrollTarget = keep;
        bindsScroll.snap(keep);
    }

    /** Saves the live configuration, then drops straight into naming it. */
    private void saveProfile() {
        // The proposed name is numbered one past the current count of saved profiles, for example
        // 3 when two are already saved.
        Profile profile = Profiles.saveCurrent(
                I18n.get("aurora.profiles.new_name", Profiles.saved().size() + 1));
        refreshProfiles();
        // The name should be a keystroke away: type right over the proposed name.
        for (SettingRow row : bindRows) {
            if (row instanceof ProfileRow profileRow
                    && profileRow.profile().id().equals(profile.id())) {
                profileRow.focusName();
            }
        }
        Notifications.push(I18n.get("aurora.profiles.created"), profile.name(),
                Notifications.Kind.ENABLED);
    }

    private void pasteProfile() {
        // importCode yields null for clipboard text it cannot read; then only a notification is
        // shown and the list is left as it is.
        Profile profile = Profiles.importCode(minecraft.keyboardHandler.getClipboard());
        if (profile == null) {
            Notifications.push(I18n.get("aurora.profiles.bad_code"),
                    I18n.get("aurora.profiles.bad_code.hint"), Notifications.Kind.DISABLED);
            return;
        }
        refreshProfiles();
        Notifications.push(I18n.get("aurora.profiles.imported_title"), profile.name(),
                Notifications.Kind.ENABLED);
    }

    private void undoProfile() {
        // Nothing happens when Profiles.undo returns false; otherwise a notification is shown and
        // the list is rebuilt.
        if (Profiles.undo()) {
            Notifications.push(I18n.get("aurora.profiles.undone"),
                    I18n.get("aurora.profiles.undone.hint"), Notifications.Kind.INFO);
            refreshProfiles();
        }
    }

    /**
     * Rebuilds the flat key list. Every bind is collected once, so capturing a new key can match
     * it against the others without digging through the module objects again.
     */
    private void buildBindRows() {
        // The same search field as the grid; the query is lower-cased once and compared with each
        // bind's lower-cased name.
        String q = search.value().trim().toLowerCase(Locale.ROOT);
        List<BindRow.Bind> all = new ArrayList<>();
        List<SettingRow> list = new ArrayList<>();

        // Aurora's own keys.
        List<BindRow.Bind> controls =
                List.of(BindRow.of(Aurora.menuKey), BindRow.of(Aurora.zoomKey),
                        BindRow.of(Aurora.freelookKey));
        all.addAll(controls);

        // A LinkedHashMap fixes the section order to HUD, visual, utility, performance; modules in
        // any other category get no row.
        Map<Category, List<BindRow.Bind>> byCategory = new LinkedHashMap<>();
        for (Category c : new Category[] {
                Category.HUD, Category.VISUAL, Category.UTILITY, Category.PERFORMANCE }) {
            byCategory.put(c, new ArrayList<>());
        }
        // Only modules that can be toggled have a key to bind; each one joins both its section and
        // the shared list.
        for (Module m : Aurora.modules().listed()) {
            if (!m.canToggle() || !byCategory.containsKey(m.category())) continue;
            BindRow.Bind b = BindRow.of(m);
            byCategory.get(m.category()).add(b);
            all.add(b);
        }

        // Sections are added in display order: controls, command binds, then the categories; each
        // returns how many of its rows passed the filter.
        int count = 0;
        count += addBindSection(list, I18n.get("aurora.ui.binds.controls"), controls, all, q);
        count += addCommandSection(list, all, q);
        for (Map.Entry<Category, List<BindRow.Bind>> e : byCategory.entrySet()) {
            count += addBindSection(list, I18n.get(e.getKey().translationKey()),
                    e.getValue(), all, q);
        }
        bindRows = list;
        bindCount = count;
        // Any rebuild starts at the top and replays the page fade-in; rebuildBindRowsKeepingScroll
        // restores the scroll for edits made in place.
        bindsScrollTarget = 0;
        bindsScroll.snap(0);
        bindsChangedAt = System.currentTimeMillis();
    }

    /**
     * The user-bound chat commands: their own section with a command text field. They join the
     * shared bind list, so their keys take part in the same conflict checks as every other bind.
     */
    private int addCommandSection(List<SettingRow> list, List<BindRow.Bind> all, String query) {
        // Command binds are adapted to the generic bind type, so BindRow conflict checks can
        // compare them with module and control keys.
        CommandBindsModule commands = Aurora.modules().get(CommandBindsModule.class);
        List<SettingRow> section = new ArrayList<>();
        // Keyed by object identity, so each CommandBind object maps to the adapter built for it,
        // whatever its equals does.
        Map<CommandBind, BindRow.Bind> asBinds = new IdentityHashMap<>();
        // The first pass adds every command to the shared list before any row exists, so a row
        // built in the second pass sees the full set, including commands hidden by the filter.
        for (CommandBind bind : commands.binds()) {
            BindRow.Bind generic = CommandBindRow.bindOf(bind);
            asBinds.put(bind, generic);
            all.add(generic);
        }
        for (CommandBind bind : commands.binds()) {
            // A bind with an empty command passes any query, so a just-added bind stays visible
            // while the user is searching.
            if (!query.isEmpty() && !bind.command().isEmpty()
                    && !bind.command().toLowerCase(Locale.ROOT).contains(query)) continue;
            // The delete callback removes the bind, marks the config dirty and rebuilds the page
            // in place, since the row and its neighbours no longer match the data.
            section.add(new CommandBindRow(bind, asBinds.get(bind), all, () -> {
                commands.remove(bind);
                Aurora.config().markDirty();
                rebuildBindRowsKeepingScroll();
            }));
        }
        // While searching, a section with no matches is left out entirely; with no query the
        // header and the add action always appear, even with zero commands.
        if (!query.isEmpty() && section.isEmpty()) return 0;
        list.add(new SettingRow.Header(I18n.get("aurora.ui.binds.commands")));
        list.addAll(section);
        // The add row's label depends on whether any commands exist; it is not counted in the
        // returned number.
        list.add(new SettingRow.Action(
                I18n.get(commands.binds().isEmpty()
                        ? "aurora.ui.binds.command_hint" : "aurora.ui.binds.command_more"),
                I18n.get("aurora.ui.binds.command_add"), this::addCommandBind));
        return section.size();
    }

    /**
     * Adds an empty bind and focuses its command field, so the first keystroke goes straight
     * into the command.
     */
    private void addCommandBind() {
        // The new bind starts with an empty command, which is why the filter in addCommandSection
        // always lets it through.
        CommandBindsModule commands = Aurora.modules().get(CommandBindsModule.class);
        CommandBind bind = commands.add();
        Aurora.config().markDirty();
        rebuildBindRowsKeepingScroll();
        // The page was just rebuilt, so the new row is found by comparing its command with the new
        // bind by identity, then focused.
        for (SettingRow row : bindRows) {
            if (row instanceof CommandBindRow commandRow && commandRow.command() == bind) {
                commandRow.focusField();
            }
        }
    }

    /** Rebuilds the live binds page while keeping its current scroll position. */
    private void rebuildBindRowsKeepingScroll() {
        // Used for edits that add or remove rows, so the list stays where the user was working
        // instead of jumping to the top.
        float keep = bindsScrollTarget;
        buildBindRows();
        bindsScrollTarget = keep;
        bindsScroll.snap(keep);
    }

    /** True while a row of the list page is being typed into. */
    private boolean typingInRow() {
        // Only list-page rows can be typing and only while no settings page is open; keyPressed
        // and charTyped use this to keep keys from closing the menu or going to the search.
        if (!bindsPage || selected != null) return false;
        for (SettingRow row : bindRows) if (row.typing()) return true;
        return false;
    }

    /** Adds one category’s bind rows; returns how many survived the filter. */
    private int addBindSection(List<SettingRow> list, String title, List<BindRow.Bind> binds,
                               List<BindRow.Bind> all, String query) {
        // Rows are filtered by bind name only; the section header is added only when at least one
        // row survives.
        List<SettingRow> rowsOfSection = new ArrayList<>();
        for (BindRow.Bind b : binds) {
            if (!query.isEmpty() && !b.name().toLowerCase(Locale.ROOT).contains(query)) continue;
            rowsOfSection.add(new BindRow(b, all));
        }
        if (!rowsOfSection.isEmpty()) {
            list.add(new SettingRow.Header(title));
            list.addAll(rowsOfSection);
        }
        return rowsOfSection.size();
    }

    /** Resets every bind row currently on the page. */
    private void resetAllBinds() {
        // Only BindRow rows currently in bindRows are reset, so a search narrows which binds
        // "reset all" affects.
        for (SettingRow row : bindRows) {
            if (row instanceof BindRow bindRow) bindRow.bind().reset();
        }
        Aurora.config().markDirty();
    }

    // ---------------- Settings page ----------------

    private void openSettings(Module module) {
        // selected drives input and text focus, while pageModule is what gets drawn and outlives
        // selected until the slide-out finishes.
        selected = module;
        pageModule = module;
        // Client settings highlight their own sidebar entry and leave the list page; for other
        // modules bindsPage is kept, so going back returns to the page the user came from.
        settingsPageOfClient = module.category() == Category.CLIENT;
        if (settingsPageOfClient) {
            bindsPage = false;
            rememberedBinds = false;
        }
        // Every call starts the page at the top, including the rebuilds after a reset or a preset.
        settingsScrollTarget = 0;
        settingsScroll.snap(0);
        // A new Switch is created each time, so it starts from the module's state at the moment
        // the page opens.
        pageSwitch = new Switch(module.isEnabled());
        rows = buildRows(module);
        // Crosshair pages get a live preview; any other module clears a preview left from an
        // earlier page.
        preview = module instanceof CrosshairModule crosshair
                ? new CrosshairPreview(crosshair) : null;
        // Unfocusing the search keeps typed characters from reaching it while the page is shown.
        search.setFocused(false);
        if (width > 0) updateTextInput(); // only once init has run
    }

    /**
     * Safe to call with no page open: wasOpen keeps updateTextInput from restarting text input
     * needlessly.
     */
    private void closeSettings() {
        boolean wasOpen = selected != null;
        selected = null;
        settingsPageOfClient = false;
        // Dropdowns on the settings rows close too, so none stays open over the grid.
        closeOverlays();
        if (wasOpen && width > 0) updateTextInput();
    }

    /**
     * Builds rows in a fixed order: HUD layout, performance presets, the module's own settings,
     * the screenshots folder, the command-binds link, then the toggle key. Every edit only marks
     * the config dirty through the shared changed callback.
     */
    private List<SettingRow> buildRows(Module module) {
        List<SettingRow> list = new ArrayList<>();
        Runnable changed = () -> Aurora.config().markDirty();

        // HUD modules get a button into the HUD editor focused on this module, plus the scale row.
        if (module instanceof HudModule hud) {
            list.add(new SettingRow.Header(I18n.get("aurora.ui.section.layout")));
            list.add(new SettingRow.Action(I18n.get("aurora.ui.position"),
                    I18n.get("aurora.ui.edit_hud"), () -> openHudEditor(hud)));
            // The HUD scale is edited through a percent proxy slider that writes through on change.
            list.add(new HudScaleRow(hud, changed));
        }
        if (module instanceof PerformanceModule performance) {
            list.add(new SettingRow.Header(I18n.get("aurora.performance.presets")));
            // Each preset button applies the preset and calls openSettings again, so the rows are
            // rebuilt and show the new values.
            for (String preset : new String[] { "potato", "balanced", "quality" }) {
                list.add(new SettingRow.Action(
                        I18n.get("aurora.performance.preset." + preset + ".label"),
                        I18n.get("aurora.performance.apply"), () -> {
                    performance.applyPreset(preset);
                    openSettings(performance);
                }));
            }
        }
        if (!module.settings().isEmpty()) {
            list.add(new SettingRow.Header(
                    I18n.get(module instanceof ClientSettings ? "aurora.ui.section.appearance"
                            : "aurora.ui.section.settings")));
            // A row is built for each setting through SettingRow.of, which picks the row type from
            // the setting.
            for (Setting<?> s : module.settings()) {
                list.add(SettingRow.of(s, changed));
                // Compared by identity so the folder button goes right after the menu-background
                // setting.
                if (module instanceof ClientSettings client
                        && s == client.menuBackground) {
                    // Folder button, shown only while image backgrounds are selected.
                    list.add(new SettingRow.Action(
                            I18n.get("aurora.ui.backgrounds_folder"),
                            I18n.get("aurora.ui.open_folder"), MenuBackground::openFolder)
                            .visibleWhen(() -> client.menuBackground.is("image")));
                }
            }
        }
        if (module instanceof ScreenshotsModule) {
            // Folder access beside the options that write there.
            list.add(new SettingRow.Action(I18n.get("aurora.screenshot.folder_row"),
                    I18n.get("aurora.ui.open_folder"), ScreenshotsModule::openFolder));
        }
        // Instead of settings, this page shows a single action that leaves for the list page.
        if (module instanceof CommandBindsModule) {
            // No duplicated editor on a settings page: one entry that jumps to the one editor
            // the command binds actually live in.
            list.add(new SettingRow.Action(I18n.get("aurora.ui.binds.commands"),
                    I18n.get("aurora.ui.binds.open"), () -> {
                        // Closes the page first so the binds page becomes the view left underneath
                        // as the settings slide away.
                        closeSettings();
                        openBinds();
                    }));
        }
        // A keybind row appears only for modules that can be toggled, reading and writing the
        // module's keybind setting.
        if (module.canToggle()) {
            list.add(new SettingRow.Header(I18n.get("aurora.ui.section.controls")));
            list.add(new SettingRow.Keybind(I18n.get("aurora.ui.toggle_key"),
                    module.keybind()::get, module.keybind()::set, changed));
        }
        return list;
    }

    /**
     * The HUD scale rendered through a proxy slider in percent. Input goes to the proxy; rendering
     * first re-syncs it so a scale change made elsewhere (for instance by the HUD editor) shows up
     * on the next frame.
     */
    private static final class HudScaleRow extends SettingRow {
        /**
         * Local percent setting in 50..300 with step 5; it is not one of the module's own
         * settings.
         */
        private final NumberSetting proxy;
        private final SettingRow inner;
        private final HudModule hud;

        /**
         * Example: a HUD scale of 1.25 starts the proxy at 125, and moving the slider to 150 sets
         * the scale to 1.5 through onChange.
         */
        HudScaleRow(HudModule hud, Runnable changed) {
            super(I18n.get("aurora.ui.scale"), changed);
            this.hud = hud;
            proxy = new NumberSetting("scale", hud.scale() * 100, 50, 300, 5)
                    .suffix("%");
            proxy.bindTranslationPrefix("aurora.ui");
            proxy.onChange(v -> hud.setScale((float) (v / 100)));
            // The real row that draws and takes input; this class only forwards to it after
            // re-syncing.
            inner = SettingRow.of(proxy, changed);
        }

        @Override
        public void render(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
            // The 0.5 tolerance stops rounding from fighting the slider. Example: the editor sets
            // scale 1.5 while the proxy shows 125; the gap of 25 passes the test, so the proxy is
            // set to 150.
            float target = hud.scale() * 100;
            if (Math.abs(proxy.get() - target) > 0.5) {
                // Mirror a scale changed outside this row.
                proxy.set((double) Math.round(hud.scale() * 100));
            }
            inner.render(g, mx, my, x, y, w);
        }

        /**
         * Left empty because inner.render draws the whole row, control included.
         */
        @Override protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {}

        @Override public boolean mouseClicked(double mx, double my, int button) {
            return inner.mouseClicked(mx, my, button);
        }

        @Override public boolean mouseDragged(double mx, double my) {
            return inner.mouseDragged(mx, my);
        }

        @Override public void mouseReleased() {
            inner.mouseReleased();
        }
    }

    private void openHudEditor(@Nullable HudModule focus) {
        // Saves before leaving, and passes this screen so the editor can return here; a null focus
        // selects no module.
        Aurora.config().save();
        minecraft.gui.setScreen(new HudEditorScreen(this, focus));
    }

    private void closeOverlays() {
        // Only settings-page rows have dropdowns; list-page rows are not asked.
        for (SettingRow row : rows) row.closeOverlay();
    }

    /** The row whose dropdown overlay is open (dropdowns render & receive input above the panel). */
    private @Nullable SettingRow openOverlay() {
        // No dropdown counts as open while the grid or list page is active, even if a settings row
        // still has one open during the slide-out.
        if (selected == null) return null;
        for (SettingRow row : rows) if (row.overlayOpen()) return row;
        return null;
    }

    // ---------------- Motion helpers ----------------

    private Animation hover(Object key, boolean on) {
        // The same key always gets the same animation, so hover fades carry across frames; target
        // returns the animation for chaining with get.
        return hovers.computeIfAbsent(key, k -> new Animation(0, 16)).target(on);
    }

    /** 0→1 over the open animation, minus the fade‑out while closing. */
    private float visibility() {
        // The open progress runs over 420 ms; while closing, the eased 170 ms fade-out progress
        // multiplies it down toward 0.
        float open = Easing.OUT_EXPO.clamped(Motion.progress(openedAt, 420));
        if (closingAt < 0) return open;
        float close = Easing.IN_OUT_CUBIC.clamped(Motion.progress(closingAt, 170));
        return open * (1 - close);
    }

    /** Interactions only make sense once the panel has visibly appeared. */
    private boolean interactive() {
        // Input is ignored until the open animation is halfway, and again from the moment closing
        // starts.
        return closingAt < 0 && Motion.progress(openedAt, 420) > 0.5f;
    }

    // ============================================================
    // Rendering
    // ============================================================

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // 0 during the fade-in, 1 fully open: backdrop and panel all ride this value.
        float vis = visibility();

        // Without a world behind the menu, draw the panorama.
        if (minecraft.level == null) {
            // With a world loaded the game scene stays visible behind the menu instead.
            extractPanorama(g, partialTick);
        }
        // Blur whatever was drawn behind the panel when the menu blur setting is on.
        if (Aurora.client().menuBlur.on()) {
            try {
                g.blurBeforeThisStratum();
            } catch (IllegalStateException ignored) {
                // Blur not available here: skip it rather than break the menu.
            }
        }

        // The full-screen overlay fades with vis, so the backdrop dims in and out along with the
        // panel.
        Render2D.verticalGradient(g, 0, 0, width, height,
                ColorUtil.fade(Theme.OVERLAY_TOP, vis), ColorUtil.fade(Theme.OVERLAY_BOTTOM, vis));
        // Accent glow pools bloom behind the panel.
        float t = (float) (System.nanoTime() / 1e9);
        // The first glow drifts between 0.12 and 0.28 of the panel width near the top; the second,
        // below, drifts between 0.74 and 0.86 near the bottom.
        float gx = px + pw * (0.20f + 0.08f * (float) Math.sin(t * 0.4));
        float gy = py + ph * 0.15f;
        Render2D.blob(g, gx - 60, gy - 30, 120, 60, 30, 110, ColorUtil.fade(Theme.accent(), 0.09f * vis));
        float gx2 = px + pw * (0.80f + 0.06f * (float) Math.cos(t * 0.35));
        float gy2 = py + ph * 0.85f;
        Render2D.blob(g, gx2 - 60, gy2 - 30, 120, 60, 30, 110, ColorUtil.fade(Theme.accent2(), 0.09f * vis));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Ui.alpha is a shared static that drawing helpers read through Ui.c; it is narrowed for
        // each layer and reset to 1 at the end.
        float vis = visibility();
        Ui.alpha = vis;
        // Before the panel is interactive the mouse is moved far off-screen, so no hover or hover
        // animation starts.
        int mx = interactive() ? mouseX : -10000;
        int my = interactive() ? mouseY : -10000;

        // An open dropdown receives the mouse; hover effects in the panel below stay quiet.
        SettingRow overlay = openOverlay();
        // SettingRow.blocked and the -10000 hover position keep rows beneath an open dropdown from
        // reacting; the dropdown itself still gets the real mouse at the end.
        SettingRow.blocked = overlay != null;
        int hx = overlay != null ? -10000 : mx;
        int hy = overlay != null ? -10000 : my;

        // Whole panel scales up slightly on enter: a dialog pushed up from depth.
        g.pose().pushMatrix();
        // At vis 0 the panel is scaled to 0.94 and shifted 10 px down; at vis 1 it is at full size
        // with no shift. Both transforms are centred on the screen.
        float scale = 0.94f + 0.06f * vis;
        g.pose().translate(width / 2f, height / 2f + (1 - vis) * 10);
        g.pose().scale(scale, scale);
        g.pose().translate(-width / 2f, -height / 2f);

        drawPanel(g);
        drawSidebar(g, hx, hy);

        // Grid and settings page share the content area, cross-fading with a tiny slide.
        // Keep the page model from the LAST frame alive for the whole close animation.
        float p = page.target(selected != null ? 1 : 0).get();
        // pageModule is cleared only once the slide-out has nearly ended, so the closing page
        // keeps drawing the module it showed.
        if (selected == null && p < 0.01f) pageModule = null;

        float gridAlpha = 1 - p;
        if (gridAlpha > 0.01f) {
            Ui.alpha = vis * gridAlpha;
            g.pose().pushMatrix();
            g.pose().translate(-24 * p, 0);
            if (bindsPage) {
                // The list page fades in over 260 ms from bindsChangedAt and rises 8 px, on top of
                // the cross-fade.
                float in = Easing.OUT_CUBIC.clamped(Motion.progress(bindsChangedAt, 260));
                Ui.alpha = vis * gridAlpha * in;
                g.pose().translate(0, (1 - in) * 8);
                drawBindsHeader(g, hx, hy);
                // Hover goes only to the layer that is more than half visible, so the incoming and
                // outgoing pages never both react.
                drawBinds(g, p < 0.5f ? hx : -10000, p < 0.5f ? hy : -10000);
            } else {
                drawGridHeader(g, hx, hy);
                drawGrid(g, p < 0.5f ? hx : -10000, p < 0.5f ? hy : -10000);
            }
            g.pose().popMatrix();
        }
        if (p > 0.01f && pageModule != null) {
            Ui.alpha = vis * p;
            g.pose().pushMatrix();
            g.pose().translate(24 * (1 - p), 0);
            drawSettingsPage(g, pageModule, p > 0.5f ? hx : -10000, p > 0.5f ? hy : -10000);
            g.pose().popMatrix();
        }
        g.pose().popMatrix();

        // The open dropdown floats above everything on its own stratum.
        if (overlay != null) {
            // Drawn after the panel's matrix is popped, so the dropdown is neither scaled nor slid
            // and stays aligned with the raw mouse coordinates.
            g.nextStratum();
            Ui.alpha = vis;
            overlay.renderOverlay(g, mx, my);
        }
        // Restores the shared globals so other screens see full alpha and unblocked rows.
        Ui.alpha = 1;
        SettingRow.blocked = false;
    }

    private void drawPanel(GuiGraphicsExtractor g) {
        // Shadow first, then the panel fill, so the shadow stays behind the panel.
        Render2D.shadow(g, px, py, pw, ph, 14, 34, Ui.c(0xA0000000));
        Render2D.roundRect(g, px, py, pw, ph, 14,
                Render2D.Paint.vertical(py, ph, Ui.c(Theme.PANEL_TOP), Ui.c(Theme.PANEL)));

        // Sidebar wash + divider.
        Render2D.roundRect(g, px, py, SIDEBAR_W, ph, 14, 0, 0, 14,
                Render2D.Paint.solid(Ui.c(Theme.SIDEBAR)));
        // A 0.5 px divider at the sidebar's right edge, inset 12 px from top and bottom.
        Render2D.rect(g, px + SIDEBAR_W - 0.5f, py + 12, 0.5f, ph - 24, Ui.c(Theme.DIVIDER));

        // Top accent trace.
        Render2D.roundRect(g, px + 30, py, pw - 60, 1.2f, 0.6f,
                Render2D.Paint.horizontal(px + 30, pw - 60,
                        Ui.c(ColorUtil.fade(Theme.accent(), 0f)), Ui.c(ColorUtil.fade(Theme.accent(0.5f), 0.9f))));

        // Crisp inner border to separate from any backdrop.
        Render2D.roundOutline(g, px, py, pw, ph, 14, 0.8f, Ui.c(Theme.BORDER));
    }

    private void drawSidebar(GuiGraphicsExtractor g, int mx, int my) {
        // x and w are the nav column; mouseClicked uses the same x and w for its hit tests.
        float x = px + 12, w = SIDEBAR_W - 24;

        // Brand: the logo beside a gradient wordmark.
        Ui.logo(g, x + 9, py + 22, 18);
        Ui.gradientText(g, FontRenderer.BOLD, "Aurora", x + 24, py + 19, 12, Theme.accent(), Theme.accent2());
        FontRenderer.SEMIBOLD.drawMiddle(g, "VISUALS", x + 24.5f, py + 29.5f, 5.5f, Ui.c(Theme.TEXT_MUTED));

        // Category nav.
        float y = py + 52;
        FontRenderer.SEMIBOLD.drawMiddle(g, I18n.get("aurora.ui.browse").toUpperCase(Locale.ROOT), x + 4, y, 6, Ui.c(Theme.TEXT_MUTED));
        y += 8;
        Category[] cats = { null, Category.HUD, Category.VISUAL, Category.UTILITY, Category.PERFORMANCE };
        float activeY = -1;
        for (Category c : cats) {
            // No category row is active while the settings page or list page is shown, which lets
            // the indicator move to the bottom block.
            boolean active = !settingsPageOfClient && !bindsPage && category == c;
            if (active) activeY = y;
            navItem(g, mx, my, c == null ? "all" : c.id(),
                    c == null ? I18n.get("aurora.category.all") : I18n.get(c.translationKey()),
                    x, y, w, active, count(c));
            // Each nav row is navH tall with a 2 px gap, the same pitch mouseClicked steps by.
            y += navH + 2;
        }

        // Bottom block: profiles, binds and client settings above an accent-gradient HUD-edit
        // button, with the version string pinned lowest.
        float by = py + ph - 12 - 26;
        float sy = by - 8 - navH;
        float bindsY = sy - 2 - navH;
        float profilesY = bindsY - 2 - navH;
        boolean profilesActive = profilesPage() && !settingsPageOfClient;
        boolean bindsActive = bindsPage && listKind == ListKind.BINDS && !settingsPageOfClient;
        if (profilesActive) activeY = profilesY;
        if (bindsActive) activeY = bindsY;
        // Assigned last, so the client-settings entry takes the indicator over any list-page
        // entry.
        if (settingsPageOfClient) activeY = sy;
        navItem(g, mx, my, "profiles", I18n.get("aurora.category.profiles"), x, profilesY, w,
                profilesActive, -1);
        navItem(g, mx, my, "binds", I18n.get("aurora.category.binds"), x, bindsY, w, bindsActive, -1);
        navItem(g, mx, my, "settings", I18n.get("aurora.category.client"), x, sy, w, settingsPageOfClient, -1);

        // Sliding active indicator.
        if (activeY >= 0) {
            // The Animation starts at -1, so the first real position is snapped to rather than
            // slid to from the top.
            if (navIndicator.peek() < 0) navIndicator.snap(activeY);
            float iy = navIndicator.target(activeY).get();
            // The rail sits at the panel's left edge (x − 12 is px), inset 6 px within the active
            // row.
            Render2D.roundRect(g, x - 12, iy + 6, 2.5f, navH - 12, 1.25f,
                    Render2D.Paint.vertical(iy + 6, navH - 12, Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
        }

        // The accent button opens the HUD editor.
        boolean hov = Ui.inside(mx, my, x, by, w, 26);
        // The glow and gradient both brighten as the hover animation approaches 1.
        float h = hover("edit", hov).get();
        Render2D.glow(g, x, by, w, 26, 8, 10, Ui.c(ColorUtil.fade(Theme.accent(0.5f), 0.18f + 0.18f * h)));
        Render2D.roundRect(g, x, by, w, 26, 8, Render2D.Paint.horizontal(x, w,
                Ui.c(ColorUtil.shade(Theme.accent(), h * 0.12f)), Ui.c(ColorUtil.shade(Theme.accent2(), h * 0.12f))));
        Ui.iconMove(g, x + 15, by + 13, 9, Theme.onAccent());
        FontRenderer.SEMIBOLD.drawMiddle(g, I18n.get("aurora.ui.edit_hud"), x + 26, by + 13, 8, Ui.c(Theme.onAccent()));

        // Lowest: the mod version.
        String version = "v" + FabricLoader.getInstance().getModContainer("aurora")
                .map(ModContainer::getMetadata)
                .map(meta -> meta.getVersion().getFriendlyString())
                .orElse("?").split("\\+")[0];
        FontRenderer.MEDIUM.drawMiddle(g, version, x + 2, py + ph - 6, 5.5f, Ui.c(0xFF4A5060));
    }

    /**
     * A null category counts every listed module, which is the "all" badge.
     */
    private int count(@Nullable Category c) {
        int n = 0;
        for (Module m : Aurora.modules().listed()) if (c == null || m.category() == c) n++;
        return n;
    }

    private void navItem(GuiGraphicsExtractor g, int mx, int my, String key, String label,
                         float x, float y, float w, boolean active, int count) {
        boolean hov = Ui.inside(mx, my, x, y, w, navH);
        // An active row is fed as hovered, so its animation stays at 1 and its text colour stays
        // full.
        float h = hover("nav:" + key, hov || active).get();
        if (active) {
            // Active row: accent wash matching the sliding rail.
            Render2D.roundRect(g, x, y, w, navH, 7, Ui.accentPaint(x, w, 0.16f));
        } else if (h > 0.01f) {
            // The hover wash is white at an alpha of up to 10 out of 255, reached at full hover.
            Render2D.roundRect(g, x, y, w, navH, 7, Ui.c(ColorUtil.withAlpha(0xFFFFFF, Math.round(10 * h))));
        }
        int color = active ? Theme.TEXT : ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, h);
        int iconColor = active ? Theme.accent() : color;
        float icx = x + 13, icy = y + navH / 2f;
        // The icon is chosen by key; "settings" and any other unmatched key get the gear.
        switch (key) {
            case "all" -> Ui.iconGrid(g, icx, icy, 9, iconColor);
            case "hud" -> Ui.iconHud(g, icx, icy, 10, iconColor);
            case "visual" -> Ui.iconEye(g, icx, icy, 10, iconColor);
            case "utility" -> Ui.iconBolt(g, icx, icy, 10, iconColor);
            case "binds" -> Ui.iconKeyboard(g, icx, icy, 11, iconColor);
            case "profiles" -> Ui.iconLayers(g, icx, icy, 10, iconColor);
            case "performance" -> Ui.iconGauge(g, icx, icy, 10, iconColor);
            default -> Ui.iconGear(g, icx, icy, 10, iconColor);
        }
        FontRenderer.MEDIUM.drawMiddle(g, label, x + 25, icy, 8, Ui.c(color));
        // A count of -1 hides the badge; the bottom entries pass it.
        if (count >= 0) {
            String n = Integer.toString(count);
            // The badge is 8 px wider than the digits and right-aligned 6 px from the row edge.
            float nw = FontRenderer.SEMIBOLD.width(n, 6.5f) + 8;
            Render2D.roundRect(g, x + w - 6 - nw, icy - 5, nw, 10, 5,
                    Ui.c(active ? ColorUtil.fade(Theme.accent(), 0.25f) : 0x14FFFFFF));
            FontRenderer.SEMIBOLD.drawCentered(g, n, x + w - 6 - nw / 2, icy, 6.5f, Ui.c(active ? Theme.TEXT : Theme.TEXT_MUTED));
        }
    }

    private void drawGridHeader(GuiGraphicsExtractor g, int mx, int my) {
        float hy = py + HEADER_H / 2 + 2;
        String title = category == null ? I18n.get("aurora.ui.all_mods") : I18n.get(category.translationKey());
        // The title width places the count badge 7 px after it.
        float tw = FontRenderer.BOLD.width(title, 14);
        FontRenderer.BOLD.drawMiddle(g, title, cx, hy, 14, Ui.c(Theme.TEXT));
        String n = Integer.toString(shown.size());
        float nw = FontRenderer.SEMIBOLD.width(n, 7) + 10;
        Render2D.roundRect(g, cx + tw + 7, hy - 6, nw, 12, 6, Ui.accentPaint(cx + tw + 7, nw, 0.2f));
        FontRenderer.SEMIBOLD.drawCentered(g, n, cx + tw + 7 + nw / 2, hy, 7, Ui.c(Theme.TEXT));

        // Search field (right-aligned).
        search.w = Math.min(170, cw * 0.42f);
        search.h = 22;
        search.x = cx + cw - search.w;
        // The field is vertically centred on the header line and right-aligned to the content
        // edge.
        search.y = hy - search.h / 2;
        String placeholder = I18n.get("aurora.ui.search");
        renderSearch(g, mx, my, placeholder);
    }

// ---------------- Key binds page ----------------

    /**
     * Header matching the modules grid: title badge, results search, plus a reset action for
     * every bind on the page.
     */
    private void drawBindsHeader(GuiGraphicsExtractor g, int mx, int my) {
        // The list page has one draw path; this branch hands the profiles source its own header.
        if (listKind == ListKind.PROFILES) {
            drawProfilesHeader(g, mx, my);
            return;
        }
        float hy = py + HEADER_H / 2 + 2;
        String title = I18n.get("aurora.category.binds");
        float tw = FontRenderer.BOLD.width(title, 14);
        FontRenderer.BOLD.drawMiddle(g, title, cx, hy, 14, Ui.c(Theme.TEXT));
        String n = Integer.toString(bindCount);
        float nw = FontRenderer.SEMIBOLD.width(n, 7) + 10;
        Render2D.roundRect(g, cx + tw + 7, hy - 6, nw, 12, 6, Ui.accentPaint(cx + tw + 7, nw, 0.2f));
        FontRenderer.SEMIBOLD.drawCentered(g, n, cx + tw + 7 + nw / 2, hy, 7, Ui.c(Theme.TEXT));

        // Narrower than on the grid (150 or 36%) to leave room for the reset button.
        search.w = Math.min(150, cw * 0.36f);
        search.h = 22;
        search.x = cx + cw - search.w;
        search.y = hy - search.h / 2;
        renderSearch(g, mx, my, I18n.get("aurora.ui.binds.search"));

        String label = I18n.get("aurora.ui.binds.reset_all");
        // The reset button's position is kept in fields so mouseClicked can hit-test the spot
        // where it was last drawn.
        resetBindsW = FontRenderer.SEMIBOLD.width(label, 7.5f) + 26;
        resetBindsX = search.x - 8 - resetBindsW;
        resetBindsY = hy - 11;
        boolean hov = Ui.inside(mx, my, resetBindsX, resetBindsY, resetBindsW, 22);
        float h = hover("resetBinds", hov).get();
        Render2D.roundRect(g, resetBindsX, resetBindsY, resetBindsW, 22, 11,
                Ui.c(ColorUtil.lerp(Theme.ELEVATED, 0xFF2A2F3B, h)));
        Ui.iconReset(g, resetBindsX + 11, hy, 8, ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, h));
        FontRenderer.SEMIBOLD.drawMiddle(g, label, resetBindsX + 19, hy, 7.5f, Ui.c(ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, h)));
    }

    /**
     * The profiles header: title badge, then the accent save button, the paste button and, when
     * something can be undone, an undo button, right-aligned.
     */
    private void drawProfilesHeader(GuiGraphicsExtractor g, int mx, int my) {
        // Buttons are laid out from right to left: undo, if any, then paste, then save, each 6 px
        // apart.
        float hy = py + HEADER_H / 2 + 2;
        String title = I18n.get("aurora.category.profiles");
        float tw = FontRenderer.BOLD.width(title, 14);
        FontRenderer.BOLD.drawMiddle(g, title, cx, hy, 14, Ui.c(Theme.TEXT));
        String n = Integer.toString(bindCount);
        float nw = FontRenderer.SEMIBOLD.width(n, 7) + 10;
        Render2D.roundRect(g, cx + tw + 7, hy - 6, nw, 12, 6, Ui.accentPaint(cx + tw + 7, nw, 0.2f));
        FontRenderer.SEMIBOLD.drawCentered(g, n, cx + tw + 7 + nw / 2, hy, 7, Ui.c(Theme.TEXT));

        profileButtonsY = hy - 11;
        float right = cx + cw;
        // When undo is unavailable its X is moved to -10000, so the click test in mouseClicked
        // cannot hit it.
        if (Profiles.canUndo()) {
            // Undo sits rightmost and appears only while there is something to undo.
            undoProfileX = right - 22;
            boolean hov = Ui.inside(mx, my, undoProfileX, profileButtonsY, 22, 22);
            float h = hover("undoProfile", hov).get();
            Render2D.roundRect(g, undoProfileX, profileButtonsY, 22, 22, 11,
                    Ui.c(ColorUtil.lerp(Theme.ELEVATED, 0xFF2A2F3B, h)));
            Ui.iconReset(g, undoProfileX + 11, hy, 9, ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, h));
            if (hov) g.setTooltipForNextFrame(
                    Component.translatable("aurora.profiles.undo"), mx, my);
            right = undoProfileX - 6;
        } else {
            undoProfileX = -10000;
        }

        String paste = I18n.get("aurora.profiles.paste");
        pasteProfileW = FontRenderer.SEMIBOLD.width(paste, 7.5f) + 28;
        pasteProfileX = right - pasteProfileW;
        boolean pasteHov = Ui.inside(mx, my, pasteProfileX, profileButtonsY, pasteProfileW, 22);
        float pasteHover = hover("pasteProfile", pasteHov).get();
        Render2D.roundRect(g, pasteProfileX, profileButtonsY, pasteProfileW, 22, 11,
                Ui.c(ColorUtil.lerp(Theme.ELEVATED, 0xFF2A2F3B, pasteHover)));
        Ui.iconCopy(g, pasteProfileX + 12, hy, 9, ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, pasteHover));
        FontRenderer.SEMIBOLD.drawMiddle(g, paste, pasteProfileX + 21, hy, 7.5f,
                Ui.c(ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, pasteHover)));
        if (pasteHov) g.setTooltipForNextFrame(
                Component.translatable("aurora.profiles.paste.tooltip"), mx, my);

        String save = I18n.get("aurora.profiles.save");
        saveProfileW = FontRenderer.SEMIBOLD.width(save, 7.5f) + 28;
        // The save button is placed left of paste, so its position depends on the width of the
        // paste label.
        saveProfileX = pasteProfileX - 6 - saveProfileW;
        boolean saveHov = Ui.inside(mx, my, saveProfileX, profileButtonsY, saveProfileW, 22);
        float saveHover = hover("saveProfile", saveHov).get();
        Render2D.roundRect(g, saveProfileX, profileButtonsY, saveProfileW, 22, 11,
                Ui.accentPaint(saveProfileX, saveProfileW, 0.3f + 0.3f * saveHover));
        Ui.iconSave(g, saveProfileX + 12, hy, 9, Theme.TEXT);
        FontRenderer.SEMIBOLD.drawMiddle(g, save, saveProfileX + 21, hy, 7.5f, Ui.c(Theme.TEXT));
    }

    /**
     * Written by drawBindsHeader and read by mouseClicked.
     */
    private float resetBindsX, resetBindsY, resetBindsW;

    /** Ellipsized hint line above the flat list. */
    private void drawBinds(GuiGraphicsExtractor g, int mx, int my) {
        // The first 16 px of the content area hold the hint; rows and their hit area start below
        // it, as mouseClicked's cy + 16 also assumes.
        float hint = 16;
        String hintText = I18n.get(listKind == ListKind.PROFILES ? "aurora.profiles.hint" : "aurora.ui.binds.hint");
        FontRenderer.MEDIUM.drawMiddle(g, FontRenderer.MEDIUM.ellipsize(hintText, 7f, cw),
                cx, cy + 4, 7f, Ui.c(Theme.TEXT_MUTED));
        float top = cy + hint;
        float viewH = ch - hint;

        // An empty list only happens when every section was filtered out by the search, so the
        // message is shown instead of a card.
        if (bindRows.isEmpty()) {
            FontRenderer.SEMIBOLD.drawCentered(g, I18n.get("aurora.ui.nothing_found"), cx + cw / 2, top + viewH / 2, 10, Ui.c(Theme.TEXT_DIM));
            return;
        }

        float total = 0;
        for (SettingRow row : bindRows) total += row.height();
        // Adds 4 px of padding above and below the rows. Example: rows totalling 500 in a 282 view
        // give a max scroll of 508 − 282 = 226.
        bindsContentHeight = total + 8;
        float maxScroll = Math.max(0, bindsContentHeight - viewH);
        bindsScrollTarget = Math.max(0, Math.min(maxScroll, bindsScrollTarget));
        float scroll = bindsScroll.target(bindsScrollTarget).get();

        // Clipped to the list area with 4 px to spare on each side, so rows never draw over the
        // header.
        g.enableScissor(Math.round(cx - 4), Math.round(top), Math.round(cx + cw + 4), Math.round(top + viewH));
        Render2D.roundRect(g, cx, top - scroll, cw, bindsContentHeight, 10, Ui.c(0x66151820));
        Render2D.roundOutline(g, cx, top - scroll, cw, bindsContentHeight, 10, 0.7f, Ui.c(Theme.BORDER));
        // Rows get the mouse only while it is inside the visible list, so a click on a row
        // scrolled out of view cannot land on it.
        boolean inView = Ui.inside(mx, my, cx, top, cw, viewH);
        float y = top + 4 - scroll;
        for (SettingRow row : bindRows) {
            float rh = row.height();
            // Rows more than 40 px outside the view are skipped, but their heights still advance y
            // so later rows stay in place.
            if (y + rh >= top - 40 && y <= top + viewH + 40) {
                row.render(g, inView ? mx : -10000, inView ? my : -10000, cx, y, cw);
            }
            y += rh;
        }
        g.disableScissor();
        drawScrollbar(g, cx + cw + 6, top, viewH, scroll, bindsContentHeight, mx, my);
    }

    /** Draws the search field plus its placeholder while it is empty and unfocused. */
    private void renderSearch(GuiGraphicsExtractor g, int mx, int my, String placeholder) {
        // The field draws itself first; the placeholder is painted over it only while the field is
        // empty and unfocused.
        search.render(g, mx, my);
        if (search.value().isEmpty() && !search.focused()) {
            // Anchored to the field's inner text position.
            FontRenderer.MEDIUM.drawMiddle(g, placeholder,
                    search.x + search.h / 2 + 9, search.y + search.h / 2, 8, Ui.c(Theme.TEXT_MUTED));
        }
    }

    /**
     * At least two columns, one per 140 px. Example: cw 450 gives (450 + 8) / 140 = 3.27, so 3; cw
     * 250 gives 1, raised to 2.
     */
    private int columns() {
        return Math.max(2, (int) ((cw + GAP) / 140));
    }

    /**
     * Lays out and draws the cards and records each drawn card in cards for mouseClicked, so the
     * list is cleared first every frame.
     */
    private void drawGrid(GuiGraphicsExtractor g, int mx, int my) {
        cards.clear();
        int cols = columns();
        // Example: cw 450 and 3 columns give (450 − 16) / 3 ≈ 144.7 px per card.
        float cardW = (cw - GAP * (cols - 1)) / cols;
        // Rounds up. Example: 7 modules in 3 columns give 3 rows and a height of 3 × 86 − 8 = 250.
        int rows = (shown.size() + cols - 1) / cols;
        gridContentHeight = rows * (CARD_H + GAP) - GAP;
        float maxScroll = Math.max(0, gridContentHeight - ch);
        gridScrollTarget = Math.max(0, Math.min(maxScroll, gridScrollTarget));
        float scroll = gridScroll.target(gridScrollTarget).get();

        if (shown.isEmpty()) {
            FontRenderer.SEMIBOLD.drawCentered(g, I18n.get("aurora.ui.nothing_found"), cx + cw / 2, cy + ch / 2 - 6, 10, Ui.c(Theme.TEXT_DIM));
            FontRenderer.MEDIUM.drawCentered(g, I18n.get("aurora.ui.nothing_found.hint"), cx + cw / 2, cy + ch / 2 + 8, 7.5f, Ui.c(Theme.TEXT_MUTED));
            return;
        }

        // The clip is widened 6 px on each side so the hover shadow of edge cards is not cut off.
        g.enableScissor(Math.round(cx - 6), Math.round(cy), Math.round(cx + cw + 6), Math.round(cy + ch));
        boolean mouseInView = Ui.inside(mx, my, cx - 6, cy, cw + 12, ch);
        for (int i = 0; i < shown.size(); i++) {
            Module m = shown.get(i);
            int col = i % cols, row = i / cols;
            float x = cx + col * (cardW + GAP);
            float y = cy + row * (CARD_H + GAP) - scroll;
            // Cards more than 10 px outside the view are skipped and not recorded, so they cannot
            // be clicked.
            if (y + CARD_H < cy - 10 || y > cy + ch + 10) continue;

            // Staggered pop-in on (re)population.
            long delay = i * 22L;
            float appear = Easing.OUT_CUBIC.clamped(((System.currentTimeMillis() - listChangedAt) * Motion.speedMultiplier()
                    - delay) / 320f);
            // A card that has not started appearing is neither drawn nor recorded, so it cannot be
            // clicked yet.
            if (appear <= 0) continue;
            float saved = Ui.alpha;
            Ui.alpha = saved * appear;
            float oy = (1 - appear) * 10;

            boolean hov = mouseInView && Ui.inside(mx, my, x, y, cardW, CARD_H);
            drawCard(g, m, x, y + oy, cardW, CARD_H, hov, mx, my);
            Ui.alpha = saved;
            // The recorded rectangle has no pop-in offset or hover lift, so the click target does
            // not move while the card animates.
            cards.add(new Card(m, x, y, cardW, CARD_H));
        }
        g.disableScissor();

        // Soft fades at the scissor edges so content melts into the panel instead of clipping hard.
        if (scroll > 1) Render2D.verticalGradient(g, cx - 6, cy, cw + 12, 10, Ui.c(Theme.PANEL_TOP), Ui.c(ColorUtil.withAlpha(Theme.PANEL_TOP, 0)));
        if (scroll < maxScroll - 1) Render2D.verticalGradient(g, cx - 6, cy + ch - 12, cw + 12, 12, Ui.c(ColorUtil.withAlpha(Theme.PANEL, 0)), Ui.c(Theme.PANEL));
        drawScrollbar(g, cx + cw + 6, cy, ch, scroll, gridContentHeight, mx, my);
    }

    /**
     * Not drawn when the content fits. Example: view 298, content 600 gives a thumb of 298² / 600
     * ≈ 148; at half the max scroll it sits 75 px down.
     */
    private void drawScrollbar(GuiGraphicsExtractor g, float x, float y, float h, float scroll, float content, int mx, int my) {
        if (content <= h) return;
        float thumbH = Math.max(18, h * h / content);
        float thumbY = y + (h - thumbH) * (scroll / (content - h));
        Render2D.roundRect(g, x, thumbY, 2.5f, thumbH, 1.25f, Ui.c(0x30FFFFFF));
    }

    private void drawCard(GuiGraphicsExtractor g, Module m, float x, float y, float w, float h, boolean hov, int mx, int my) {
        // The Module object itself is the hover key, so each card keeps its own lift animation.
        float hv = hover(m, hov).get();
        boolean on = m.isEnabled();

        // Lift on hover: a raised card casting a soft shadow, subtly shifted up.
        y -= hv * 1.5f;
        if (hv > 0.01f) Render2D.shadow(g, x, y + 2, w, h, 10, 12, Ui.c(ColorUtil.withAlpha(0, Math.round(110 * hv))));

        // Card surface, brightening slightly on hover.
        Render2D.roundRect(g, x, y, w, h, 10, Render2D.Paint.vertical(y, h,
                Ui.c(ColorUtil.lerp(Theme.CARD, Theme.CARD_HOVER, hv)),
                Ui.c(ColorUtil.lerp(0xFF13161C, 0xFF181B23, hv))));
        // Enabled modules get an accent tint over the card surface.
        if (on) Render2D.roundRect(g, x, y, w, h, 10, Render2D.Paint.diagonal(x, y, w, h,
                Ui.c(ColorUtil.fade(Theme.accent(), 0.10f)), Ui.c(ColorUtil.fade(Theme.accent2(), 0f))));
        int border = ColorUtil.lerp(Theme.BORDER, ColorUtil.fade(Theme.accent(0.5f), 0.55f), hv);
        Render2D.roundOutline(g, x, y, w, h, 10, 0.8f, Ui.c(border));

        // Item icon badge.
        float iw = 28, ix = x + 10, iy = y + 10;
        if (on) {
            Render2D.roundRect(g, ix, iy, iw, iw, 8, Render2D.Paint.diagonal(ix, iy, iw, iw,
                    Ui.c(ColorUtil.fade(Theme.accent(), 0.3f)), Ui.c(ColorUtil.fade(Theme.accent2(), 0.3f))));
            Render2D.roundOutline(g, ix, iy, iw, iw, 8, 0.7f, Ui.c(ColorUtil.fade(Theme.accent(), 0.5f)));
        } else {
            Render2D.roundRect(g, ix, iy, iw, iw, 8, Ui.c(Theme.ELEVATED));
        }
        // The item icon is drawn only when the combined alpha is above 0.55, so it appears at once
        // instead of fading in.
        if (Ui.alpha > 0.55f) g.item(m.icon(), Math.round(ix + 6), Math.round(iy + 6));

        // Name + category.
        float tx = ix + iw + 8;
        // The name's width leaves room for the switch (22 px) and its 10 and 6 px gaps.
        float nameMax = x + w - 10 - 22 - 6 - tx;
        FontRenderer.SEMIBOLD.drawMiddle(g, FontRenderer.SEMIBOLD.ellipsize(m.name(), 9, nameMax),
                tx, iy + 9, 9, Ui.c(Theme.TEXT));
        FontRenderer.MEDIUM.drawMiddle(g, I18n.get(m.category().translationKey()),
                tx, iy + 20, 6.5f, Ui.c(on ? ColorUtil.fade(Theme.accent(), 0.95f) : Theme.TEXT_MUTED));

        // Toggle switch (top-right).
        if (m.canToggle()) {
            // Created with the module's state the first time a card is drawn; the state passed on
            // each render comes from the module.
            Switch sw = switches.computeIfAbsent(m, k -> new Switch(k.isEnabled()));
            float sx = x + w - 10 - 22, sy = y + 12;
            // The hover box is the switch grown 3 px on each side; mouseClicked tests a box grown
            // by 4.
            sw.render(g, sx, sy, on, Ui.inside(mx, my, sx - 3, sy - 3, 28, 18));
        }

        // Description: up to two lines, the second ellipsized when more follow.
        List<String> lines = FontRenderer.MEDIUM.wrap(m.description(), 7f, w - 20);
        float dy = y + 50;
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            String line = lines.get(i);
            // When more than two lines exist, the second gets an ellipsis appended and is then
            // trimmed to the card width.
            if (i == 1 && lines.size() > 2) line = FontRenderer.MEDIUM.ellipsize(line + "\u2026", 7f, w - 20);
            FontRenderer.MEDIUM.drawMiddle(g, line, x + 10, dy + i * 10, 7, Ui.c(Theme.TEXT_DIM));
        }

        // Settings affordance: a subtle chevron that brightens on hover.
        if (hv > 0.01f && !m.settings().isEmpty()) {
            Render2D.chevron(g, x + w - 12, y + h - 12, 5, 1.2f, 0, Ui.c(ColorUtil.fade(Theme.TEXT_DIM, hv)));
        }
    }

    private void drawSettingsPage(GuiGraphicsExtractor g, Module m, int mx, int my) {
        float hy = py + HEADER_H / 2 + 2;

        // Back button.
        float bx = cx, bs = 22;
        boolean backHov = Ui.inside(mx, my, bx, hy - bs / 2, bs, bs);
        float bh = hover("back", backHov).get();
        Render2D.roundRect(g, bx, hy - bs / 2, bs, bs, 7, Ui.c(ColorUtil.lerp(Theme.ELEVATED, 0xFF2A2F3B, bh)));
        Render2D.chevron(g, bx + bs / 2 - 0.5f, hy, 7, 1.5f, 2, Ui.c(Theme.TEXT));

        // Title block.
        float tx = bx + bs + 10;
        boolean client = m instanceof ClientSettings;
        // Client settings show a gear in place of an item icon; otherwise the item, when drawn,
        // shifts the title 22 px right.
        if (!client && Ui.alpha > 0.55f) { g.item(m.icon(), Math.round(tx), Math.round(hy - 8)); tx += 22; }
        else if (client) { Ui.iconGear(g, tx + 7, hy, 12, Theme.accent()); tx += 20; }
        String name = client ? I18n.get("aurora.category.client") : m.name();
        FontRenderer.BOLD.drawMiddle(g, name, tx, hy - 5, 12, Ui.c(Theme.TEXT));
        String desc = m.description();
        // The description reserves 70 px on the right for the reset button and switch, or 40 when
        // only the reset button is shown.
        float descMax = cx + cw - tx - (m.canToggle() ? 70 : 40);
        FontRenderer.MEDIUM.drawMiddle(g, FontRenderer.MEDIUM.ellipsize(desc, 7.5f, descMax),
                tx, hy + 8, 7.5f, Ui.c(Theme.TEXT_DIM));

        // Reset-to-defaults button (left of the toggle switch for module pages).
        float rx = cx + cw - 22 - (m.canToggle() ? 34 : 0);
        boolean resetHov = Ui.inside(mx, my, rx, hy - 11, 22, 22);
        float rh = hover("reset", resetHov).get();
        Render2D.roundRect(g, rx, hy - 11, 22, 22, 7, Ui.c(ColorUtil.lerp(Theme.ELEVATED, 0xFF2A2F3B, rh)));
        Ui.iconReset(g, rx + 11, hy, 10, ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, rh));
        if (resetHov) g.setTooltipForNextFrame(Component.translatable("aurora.ui.reset"), mx, my);

        // Module toggle switch mirrored from the cards, so it stays reachable.
        if (m.canToggle() && pageSwitch != null) {
            float sx = cx + cw - 22;
            pageSwitch.render(g, sx, hy - 6, m.isEnabled(), Ui.inside(mx, my, sx - 3, hy - 9, 28, 18));
        }

        // Set each frame and read by settingsClicked, so the click bounds follow where the list
        // was last drawn.
        pageListX = cx;
        pageListY = cy;
        pageListW = cw;
        pageListH = ch;
        float scrollbarX = cx + cw + 6;
        if (preview != null) {
            // From 330 px wide the preview gets a side column: 36% of cw kept within 132..180.
            // Example: cw 450 gives 162, so the list keeps 450 − 162 − 12 = 276.
            if (cw >= 330) {
                float side = Math.min(180f, Math.max(132f, cw * 0.36f));
                pageListW = cw - side - 12f;
                scrollbarX = cx + pageListW + 4.5f;
                preview.render(g, mx, my, cx + pageListW + 12f, cy, side, Math.min(ch, CrosshairPreview.fullHeight(side)));
            } else {
                // On narrow panels the preview becomes a top strip at most 96 px, or 42% of the
                // height, and the list starts 8 px below it.
                float strip = Math.min(96f, ch * 0.42f);
                preview.render(g, mx, my, cx, cy, cw, strip);
                pageListY = cy + strip + 8f;
                pageListH = ch - strip - 8f;
            }
        }
        float listX = pageListX, listY = pageListY, listW = pageListW, listH = pageListH;

        // Heights are scaled by each row's appearance, so rows folding open or shut change the
        // content height smoothly.
        float total = 0;
        for (SettingRow row : rows) {
            float ap = row.appearance();
            if (ap > 0.001f) total += row.height() * ap;
        }
        settingsContentHeight = total + 8;
        float maxScroll = Math.max(0, settingsContentHeight - listH);
        settingsScrollTarget = Math.max(0, Math.min(maxScroll, settingsScrollTarget));
        float scroll = settingsScroll.target(settingsScrollTarget).get();

        g.enableScissor(Math.round(listX - 4), Math.round(listY), Math.round(listX + listW + 4), Math.round(listY + listH));
        // The card spans the height the visible rows occupy, matching the scroll bounds.
        float cardH = settingsContentHeight;
        Render2D.roundRect(g, listX, listY - scroll, listW, cardH, 10, Ui.c(0x66151820));
        Render2D.roundOutline(g, listX, listY - scroll, listW, cardH, 10, 0.7f, Ui.c(Theme.BORDER));

        float y = listY + 4 - scroll;
        boolean inView = Ui.inside(mx, my, listX, listY, listW, listH);
        for (SettingRow row : rows) {
            float ap = row.appearance();
            // Hidden rows are skipped and take up no space.
            if (ap <= 0.001f) continue;
            float rowH = row.height() * ap;
            if (y + rowH >= listY - 40 && y <= listY + listH + 40) {
                // Fade rows whose appearance is still animating.
                float saved = Ui.alpha;
                Ui.alpha = saved * ap;
                row.render(g, inView ? mx : -10000, inView ? my : -10000, listX, y, listW);
                Ui.alpha = saved;
            }
            y += rowH;
        }
        g.disableScissor();
        drawScrollbar(g, scrollbarX, listY, listH, scroll, settingsContentHeight, mx, my);
    }

    // ============================================================
    // Input
    // ============================================================

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Returning true during the animations means the click goes nowhere, not even to the base
        // screen.
        if (!interactive()) return true; // swallow clicks during open/close animation
        double mx = event.x(), my = event.y();
        int button = event.button();

        // An open dropdown owns all input until dismissed (click-outside included).
        SettingRow overlay = openOverlay();
        if (overlay != null) {
            overlay.overlayClicked(mx, my);
            return true;
        }

        // A row that is capturing keys gets the click first, wherever it lands.
        if (bindsPage && selected == null) {
            for (SettingRow row : bindRows) {
                if (row.capturesKeys() && row.mouseClicked(mx, my, button)) return true;
            }
        }

        // Sidebar nav (row pitch and geometry mirror drawSidebar).
        float x = px + 12, w = SIDEBAR_W - 24, y = py + 60;
        Category[] cats = { null, Category.HUD, Category.VISUAL, Category.UTILITY, Category.PERFORMANCE };
        for (Category c : cats) {
            if (Ui.inside(mx, my, x, y, w, navH)) {
                selectCategory(c);
                search.setFocused(false);
                return true;
            }
            y += navH + 2;
        }
        // The same bottom-block layout as drawSidebar, recomputed for the hit tests.
        float by = py + ph - 12 - 26;
        float sy = by - 8 - navH;
        float bindsY = sy - 2 - navH;
        float profilesY = bindsY - 2 - navH;
        if (Ui.inside(mx, my, x, profilesY, w, navH)) {
            openProfiles();
            return true;
        }
        if (Ui.inside(mx, my, x, bindsY, w, navH)) {
            search.setFocused(false);
            openBinds();
            return true;
        }
        if (Ui.inside(mx, my, x, sy, w, navH)) {
            search.setFocused(false);
            // The client settings page is the settings page of the client module, so openSettings
            // sets settingsPageOfClient.
            openSettings(Aurora.client());
            return true;
        }
        if (Ui.inside(mx, my, x, by, w, 26)) {
            openHudEditor(null);
            return true;
        }

        // Settings page (no close button — the back chevron and Esc cover it).
        if (selected != null) return settingsClicked(mx, my, button);

        // Search field: click to focus/caret.
        if (!profilesPage() && search.mouseClicked(mx, my)) return true;

        // The list page owns its header buttons and the shared list area.
        if (bindsPage) {
            // Header buttons respond to LEFT only, and use the positions recorded when the header
            // was last drawn.
            if (profilesPage() && button == LEFT) {
                if (Ui.inside(mx, my, saveProfileX, profileButtonsY, saveProfileW, 22)) {
                    saveProfile();
                    return true;
                }
                if (Ui.inside(mx, my, pasteProfileX, profileButtonsY, pasteProfileW, 22)) {
                    pasteProfile();
                    return true;
                }
                if (Ui.inside(mx, my, undoProfileX, profileButtonsY, 22, 22)) {
                    undoProfile();
                    return true;
                }
            } else if (!profilesPage() && button == LEFT
                    && Ui.inside(mx, my, resetBindsX, resetBindsY, resetBindsW, 22)) {
                resetAllBinds();
                return true;
            }
            // List rows take clicks only inside the list area below the 16 px hint, matching where
            // drawBinds draws them.
            if (Ui.inside(mx, my, cx, cy + 16, cw, ch - 16)) {
                for (SettingRow row : bindRows) {
                    if (row.mouseClicked(mx, my, button)) return true;
                }
            }
            return super.mouseClicked(event, doubleClick);
        }

        // Module cards: the switch or button 3 toggles a module; button 1 elsewhere opens settings.
        if (!Ui.inside(mx, my, cx - 6, cy, cw + 12, ch)) return super.mouseClicked(event, doubleClick);
        for (Card card : cards) {
            if (!Ui.inside(mx, my, card.x, card.y, card.w, card.h)) continue;
            Module m = card.module;
            // Mirrors the switch position in drawCard, with a hit box 4 px larger on each side.
            float sx = card.x + card.w - 10 - 22, sy2 = card.y + 12;
            boolean onSwitch = Ui.inside(mx, my, sx - 4, sy2 - 4, 30, 20);
            if (m.canToggle() && (onSwitch || button == RIGHT)) {
                m.toggle();
                Aurora.config().markDirty();
            } else if (button == LEFT) {
                openSettings(m);
            }
            // Any button on a card is consumed, even one that neither toggles nor opens settings.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private boolean settingsClicked(double mx, double my, int button) {
        float hy = py + HEADER_H / 2 + 2;
        // The back test comes before the null check on selected, so these inputs close the page
        // regardless.
        if (Ui.inside(mx, my, cx, hy - 11, 22, 22) || button == 4) {
            // Back button or mouse button 4 returns to the grid.
            closeSettings();
            return true;
        }
        Module m = selected;
        if (m == null) return false;
        float rx = cx + cw - 22 - (m.canToggle() ? 34 : 0);
        if (Ui.inside(mx, my, rx, hy - 11, 22, 22)) {
            m.resetToDefaults();
            Aurora.config().markDirty();
            // openSettings rebuilds the rows so they show the defaults, and also resets the scroll
            // and the page switch.
            openSettings(m); // rebuild rows so the reset values show immediately
            return true;
        }
        // Same box the page switch is hovered with in drawSettingsPage.
        if (m.canToggle() && Ui.inside(mx, my, cx + cw - 22 - 3, hy - 9, 28, 18)) {
            m.toggle();
            Aurora.config().markDirty();
            return true;
        }
        // The preview is asked before the rows; clicks outside the list area then return false.
        if (preview != null && preview.mouseClicked(mx, my, button)) return true;
        if (!Ui.inside(mx, my, pageListX - 4, pageListY, pageListW + 8, pageListH)) return false;
        for (SettingRow row : rows) {
            // Hidden rows take no clicks, matching the rows that drawSettingsPage skips.
            if (row.isVisible() && row.mouseClicked(mx, my, button)) return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Every settings row gets the release, so a drag that ends outside a slider still ends.
        for (SettingRow row : rows) row.mouseReleased();
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Drags only go to settings rows; the first row that takes the drag stops the loop.
        if (selected != null) {
            for (SettingRow row : rows) {
                if (row.mouseDragged(event.x(), event.y())) return true;
            }
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (openOverlay() != null) return true; // swallow scrolling while a dropdown is open
        if (selected != null) {
            // The offset moves 28 px per scroll step on the lists and 32 on the grid; the next
            // draw clamps it. For example scrollY 1 on the grid lowers the target by 32, moving
            // the view up.
            settingsScrollTarget -= (float) scrollY * 28;
        } else if (bindsPage) {
            bindsScrollTarget -= (float) scrollY * 28;
        } else {
            gridScrollTarget -= (float) scrollY * 32;
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!interactive()) return true;
        // Cleared on every key, so only a key consumed just now can suppress the character that
        // follows.
        swallowNextChar = false;
        // Keys first go to capturing rows, so capture works even with the search field focused.
        if (selected != null) {
            for (SettingRow row : rows) {
                if (row.capturesKeys() && row.keyPressed(event)) {
                    swallowNextChar = true;
                    return true;
                }
            }
        } else if (bindsPage) {
            for (SettingRow row : bindRows) {
                if (row.capturesKeys() && row.keyPressed(event)) {
                    swallowNextChar = true;
                    return true;
                }
            }
        }
        if (event.isEscape()) {
            // An open dropdown closes first, then settings, then the search, then the menu.
            SettingRow overlay = openOverlay();
            if (overlay != null) { overlay.closeOverlay(); return true; }
            if (selected != null) { closeSettings(); return true; }
            // The search only counts on pages that show it; Escape first clears its text and
            // unfocuses it in one press.
            if (!profilesPage() && (search.focused() || !search.value().isEmpty())) {
                if (!search.value().isEmpty()) search.setValue("");
                search.setFocused(false);
                return true;
            }
            onClose();
            return true;
        }
        // Search typing takes precedence over shortcuts while its field is active.
        if (selected == null && search.keyPressed(event)) return true;
        // The menu key closes the menu, unless text is being typed.
        if (Aurora.menuKey.matches(event) && !search.focused() && !typingInRow()) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    /** Set when a capturing row consumed a key, so the character paired with it is dropped. */
    private boolean swallowNextChar;

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Drop the character belonging to the key a capturing row consumed.
        if (swallowNextChar) {
            swallowNextChar = false;
            return true;
        }
        // Settings pages take no characters here; their capturing rows get input in keyPressed.
        if (selected != null) return false;
        // List rows get typed characters first.
        if (bindsPage) {
            // The first list row that accepts a character consumes it.
            for (SettingRow row : bindRows) {
                if (row.charTyped(event)) return true;
            }
            // While a row is being typed into, or on the profiles page, characters never reach
            // the search field.
            if (typingInRow() || profilesPage()) return true;
        }
        // Auto-focus the search field on plain character input (shortcut keys are gated above).
        if (!search.focused() && event.isAllowedChatCharacter()
                && !Character.isWhitespace(event.codepoint())) {
            search.setFocused(true);
        }
        return search.charTyped(event);
    }

    // ============================================================
    // Lifecycle
    // ============================================================

    @Override
    public void onClose() {
        // Only the first call starts the close, so repeated Escape presses do not restart the
        // fade.
        if (closingAt < 0) {
            closingAt = System.currentTimeMillis();
            closeTarget = parent;
            // The search text and the config are saved when the close begins, before the fade
            // ends.
            rememberedSearch = search.value();
            Aurora.config().save();
        }
    }

    @Override
    public void tick() {
        // Switches screens only once the same 170 ms close progress that visibility fades on is
        // complete.
        if (closingAt >= 0 && Motion.progress(closingAt, 170) >= 1f) {
            minecraft.gui.setScreen(closeTarget);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Don't auto-pause the world behind this menu in single-player.
        return false;
    }
}
