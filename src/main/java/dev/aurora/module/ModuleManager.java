package dev.aurora.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Registry of all modules, indexed by string id and by the concrete class for typed lookups. */
public final class ModuleManager {

    /**
     * Insertion order is kept, so all() and listed() return modules in registration order.
     */
    private final Map<String, Module> byId = new LinkedHashMap<>();
    private final Map<Class<?>, Module> byClass = new LinkedHashMap<>();
    private final List<HudModule> hud = new ArrayList<>();

    public <M extends Module> M register(final M module) {
        if (byId.put(module.id(), module) != null) {
            throw new IllegalStateException("Duplicate module id " + module.id());
        }
        // Keyed by the exact runtime class. Looking up a superclass or interface returns null.
        byClass.put(module.getClass(), module);
        if (module instanceof HudModule h) {
            hud.add(h);
        }
        return module;
    }

    public List<Module> all() {
        // A copy, so the caller's list does not change with later registrations.
        return List.copyOf(byId.values());
    }

    /** Everything that gets a row in the menu — excludes hidden {@link Category#CLIENT} modules. */
    public List<Module> listed() {
        final List<Module> list = new ArrayList<>();
        for (final Module m : byId.values()) {
            if (m.category() != Category.CLIENT) {
                list.add(m);
            }
        }
        return list;
    }

    public List<HudModule> hud() {
        return Collections.unmodifiableList(hud);
    }

    public Module byId(final String id) {
        return byId.get(id);
    }

    /** Type-safe lookup used by other code (e.g. the renderer mixins). */
    @SuppressWarnings("unchecked")
    public <M extends Module> M get(final Class<M> type) {
        // Null when no module of exactly this class is registered, so callers must check.
        return (M) byClass.get(type);
    }
}
