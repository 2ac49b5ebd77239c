/*
 * Host example: stands in for Fabric Loader's Mixin bootstrap (Fabric Loader is not served by any registry here).
 * Reads fabric.mod.json from the class path, starts Mixin and MixinExtras with a minimal service, adds the mod's
 * mixin configs, goes to the DEFAULT phase and hands out a game class loader that passes the game's and the mod's
 * classes through Mixin's transformer. Written from Mixin's service interfaces, not from Fabric Loader's code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

public final class MixinHost {
    /** The class the host runs through the game class loader once Mixin is up. */
    public static final String GAME = "standin.Game";

    static final ClassLoader APP = MixinHost.class.getClassLoader();
    static final GameLoader LOADER = new GameLoader();
    static IMixinTransformer transformer;
    private static boolean booted;

    private MixinHost() {}

    public static void main(final String[] args) throws Exception {
        boot().loadClass(GAME).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Starts Mixin with the mod's configs and returns the class loader the game and the mod must be loaded by. */
    public static synchronized ClassLoader boot() throws ReflectiveOperationException {
        if (booted) return LOADER;
        booted = true;
        Thread.currentThread().setContextClassLoader(LOADER);
        System.setProperty("mixin.service", Service.class.getName()); // else Mixin's own services may be tried first
        MixinBootstrap.init();
        // Fabric Loader sets the side from whether the game runs as a client or a server, but this
        // host always sets CLIENT.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT); // else "client" mixins are skipped
        MixinExtrasBootstrap.init();
        // Fabric Loader also reads an entry's "environment" field and skips configs meant for the
        // other side, but here every listed config is added.
        for (JsonElement config : array(modJson(), "mixins")) Mixins.addConfiguration(value(config, "config"));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return LOADER;
    }

    /** Creates the entrypoints fabric.mod.json lists under {@code key} (e.g. "client") through the game class loader. */
    public static List<Object> entrypoints(final String key) throws ReflectiveOperationException {
        List<Object> out = new ArrayList<>();
        JsonElement all = modJson().get("entrypoints");
        if (all == null) return out;
        // Fabric Loader's default adapter also accepts "Class::method" and "Class::field"
        // references and custom language adapters, but here each value must name a class with a
        // public no-argument constructor, which is created and returned.
        for (JsonElement e : array(all.getAsJsonObject(), key))
            out.add(Class.forName(value(e, "value"), true, LOADER).getConstructor().newInstance());
        return out;
    }

    static JsonObject modJson() {
        // Only the first fabric.mod.json the application loader finds is read, so only one mod is
        // served, whereas Fabric Loader discovers every mod on the class path and in the mods
        // folder.
        try (InputStream in = APP.getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray array(final JsonObject o, final String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** An entry is either a plain string or an object holding it under {@code field}. */
    private static String value(final JsonElement e, final String field) {
        return e.isJsonPrimitive() ? e.getAsString() : e.getAsJsonObject().get(field).getAsString();
    }

    /** Loads the game's, Fabric's, the mod's and the host's game-side classes itself (child first), transformed. */
    static final class GameLoader extends ClassLoader {
        static { registerAsParallelCapable(); }

        GameLoader() {
            super("game", APP);
        }

        static boolean ours(final String name) {
            // Knot, Fabric Loader's game class loader, takes every game and mod class from the
            // game class path. Here only these fixed package prefixes are loaded and transformed
            // by GameLoader, and everything else goes to the application loader.
            return name.startsWith("net.minecraft.") || name.startsWith("com.mojang.") || name.startsWith("net.fabricmc.")
                || name.startsWith("dev.aurora.") || name.startsWith("standin.") && !name.startsWith("standin.MixinHost");
        }

        @Override
        protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
            if (!ours(name)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c != null) return c;
                byte[] bytes;
                try (InputStream in = APP.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }

    /** The Mixin service: classes and bytes come from the game class loader, nothing else is on offer. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override public String getName() { return "Aurora host"; }
        @Override public boolean isValid() { return true; }
        @Override public IClassProvider getClassProvider() { return this; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return null; }
        @Override public IClassTracker getClassTracker() { return null; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public Collection<String> getPlatformAgents() { return List.of(); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        @Override public InputStream getResourceAsStream(final String name) { return LOADER.getResourceAsStream(name); }

        @Override
        public void offer(final IMixinInternal internal) {
            super.offer(internal);
            if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
        }

        @Override public URL[] getClassPath() { return new URL[0]; }
        @Override public Class<?> findClass(final String name) throws ClassNotFoundException { return findClass(name, true); }
        @Override public Class<?> findClass(final String name, final boolean init) throws ClassNotFoundException {
            return Class.forName(name, init, LOADER);
        }
        @Override public Class<?> findAgentClass(final String name, final boolean init) throws ClassNotFoundException {
            return Class.forName(name, init, APP);
        }

        @Override public ClassNode getClassNode(final String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true);
        }
        @Override public ClassNode getClassNode(final String name, final boolean runTransformers)
                throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
        }
        @Override public ClassNode getClassNode(final String name, final boolean runTransformers, final int flags)
                throws ClassNotFoundException, IOException {
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, flags);
                return node;
            }
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {}

        private final Map<IPropertyKey, Object> values = new HashMap<>();

        @Override public IPropertyKey resolveKey(final String name) { return new Key(name); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(final IPropertyKey key) { return (T) values.get(key); }
        @Override public void setProperty(final IPropertyKey key, final Object value) { values.put(key, value); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(final IPropertyKey key, final T defaultValue) {
            return (T) values.getOrDefault(key, defaultValue);
        }
        @Override public String getPropertyString(final IPropertyKey key, final String defaultValue) {
            Object v = values.get(key);
            return v == null ? defaultValue : v.toString();
        }
    }
}
