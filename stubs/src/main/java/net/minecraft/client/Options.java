// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ParticleStatus;

/** The game's options: key mappings and option values, written to {@code options.txt} by {@link #save}. */
public class Options {
    private final File optionsFile;
    private final Map<String, OptionInstance<?>> all = new LinkedHashMap<>();

    private final OptionInstance<Boolean> toggleSprint = option("toggleSprint", false);
    private final OptionInstance<Boolean> toggleCrouch = option("toggleCrouch", false);

    public final KeyMapping keyUp = new KeyMapping("key.forward", 26, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 4, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 22, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 7, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 44, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new ToggleKeyMapping("key.sneak", 225, KeyMapping.Category.MOVEMENT, toggleCrouch::get);
    public final KeyMapping keySprint = new ToggleKeyMapping("key.sprint", 224, KeyMapping.Category.MOVEMENT, toggleSprint::get);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 3, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", 43, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyScreenshot = new KeyMapping("key.screenshot", 59, KeyMapping.Category.MISC);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 62, KeyMapping.Category.MISC);
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyAttack, keyUse,
        keyPlayerList, keyScreenshot, keyTogglePerspective};

    public boolean smoothCamera;
    public boolean skipMultiplayerWarning;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private final OptionInstance<GraphicsPreset> graphicsPreset = option("graphicsPreset", GraphicsPreset.FANCY);
    private final OptionInstance<Integer> renderDistance = option("renderDistance", 12);
    private final OptionInstance<Integer> simulationDistance = option("simulationDistance", 12);
    private final OptionInstance<Integer> biomeBlendRadius = option("biomeBlendRadius", 2);
    private final OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates = option("prioritizeChunkUpdates", PrioritizeChunkUpdates.NONE);
    private final OptionInstance<Boolean> ambientOcclusion = option("ao", true);
    private final OptionInstance<CloudStatus> cloudStatus = option("renderClouds", CloudStatus.FANCY);
    private final OptionInstance<ParticleStatus> particles = option("particles", ParticleStatus.ALL);
    private final OptionInstance<Integer> mipmapLevels = option("mipmapLevels", 4);
    private final OptionInstance<Boolean> entityShadows = option("entityShadows", true);
    private final OptionInstance<Double> entityDistanceScaling = option("entityDistanceScaling", 1.0);
    private final OptionInstance<Integer> menuBackgroundBlurriness = option("menuBackgroundBlurriness", 5);
    private final OptionInstance<Boolean> cutoutLeaves = option("cutoutLeaves", true);
    private final OptionInstance<Boolean> improvedTransparency = option("improvedTransparency", false);
    private final OptionInstance<Integer> weatherRadius = option("weatherRadius", 10);
    private final OptionInstance<Integer> maxAnisotropyBit = option("maxAnisotropyBit", 1);
    private final OptionInstance<TextureFilteringMethod> textureFiltering = option("textureFiltering", TextureFilteringMethod.NONE);
    private final OptionInstance<Boolean> enableVsync = option("enableVsync", true);
    private final OptionInstance<Integer> framerateLimit = option("maxFps", 120);
    private final OptionInstance<Double> chatScale = option("chatScale", 1.0);
    private final OptionInstance<Double> chatWidth = option("chatWidth", 1.0);
    private final OptionInstance<Double> chatLineSpacing = option("chatLineSpacing", 0.0);
    private final OptionInstance<Double> textBackgroundOpacity = option("textBackgroundOpacity", 0.5);
    private final OptionInstance<Double> panoramaSpeed = option("panoramaScrollSpeed", 1.0);
    private final OptionInstance<Double> gamma = option("gamma", 0.5);
    private final OptionInstance<Integer> fov = option("fov", 70);
    private final OptionInstance<Double> sensitivity = option("mouseSensitivity", 0.5);

    /**
     * This constructor only names the file and reads nothing, unlike Minecraft, whose constructor
     * loads the options itself.
     */
    public Options(File gameDirectory) {
        this.optionsFile = new File(gameDirectory, "options.txt");
    }

    private <T> OptionInstance<T> option(String name, T initial) {
        OptionInstance<T> option = new OptionInstance<>(initial);
        all.put(name, option);
        return option;
    }

    /** Reads back the lines {@link #save} wrote; the host calls it once the mods have added their key mappings. */
    public void load() {
        if (!optionsFile.exists()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                // A line without a colon, or a value that does not parse, throws out of load here,
                // unlike Minecraft, which logs a failed load instead of throwing.
                String name = line.substring(0, line.indexOf(':'));
                String value = line.substring(name.length() + 1);
                for (KeyMapping mapping : keyMappings) {
                    if (name.equals("key_" + mapping.getName())) {
                        mapping.setKey(InputConstants.getKey(value));
                    }
                }
                if (all.containsKey(name)) {
                    read(all.get(name), value);
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        KeyMapping.resetMapping();
    }

    /** Sets the option to the text, read as the type of the value it holds. */
    @SuppressWarnings("unchecked")
    private static <T> void read(OptionInstance<T> option, String text) {
        option.set((T) switch (option.get()) {
            case Boolean b -> Boolean.parseBoolean(text);
            case Integer i -> Integer.parseInt(text);
            case Double d -> Double.parseDouble(text);
            case Enum<?> e -> Arrays.stream(e.getDeclaringClass().getEnumConstants()).filter(c -> c.name().equals(text)).findFirst().orElseThrow();
            default -> throw new IllegalArgumentException(text);
        });
    }

    /** Writes every option and key binding as {@code name:value} lines. */
    public void save() {
        List<String> lines = new ArrayList<>();
        // This stub writes no version line, unlike Minecraft, which writes a version line ahead of
        // the options.
        all.forEach((name, option) -> lines.add(name + ":" + option));
        for (KeyMapping mapping : keyMappings) {
            lines.add("key_" + mapping.getName() + ":" + mapping.getBoundKey().getName());
        }
        try {
            Files.createDirectories(optionsFile.toPath().toAbsolutePath().getParent());
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed write throws here, unlike Minecraft, which logs the failure instead of
            // throwing.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Boolean> toggleSprint() {
        return toggleSprint;
    }

    public OptionInstance<Boolean> toggleCrouch() {
        return toggleCrouch;
    }

    public OptionInstance<GraphicsPreset> graphicsPreset() {
        return graphicsPreset;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<Integer> simulationDistance() {
        return simulationDistance;
    }

    public OptionInstance<Integer> biomeBlendRadius() {
        return biomeBlendRadius;
    }

    public OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates() {
        return prioritizeChunkUpdates;
    }

    public OptionInstance<Boolean> ambientOcclusion() {
        return ambientOcclusion;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public OptionInstance<Integer> mipmapLevels() {
        return mipmapLevels;
    }

    public OptionInstance<Boolean> entityShadows() {
        return entityShadows;
    }

    public OptionInstance<Double> entityDistanceScaling() {
        return entityDistanceScaling;
    }

    public OptionInstance<Integer> menuBackgroundBlurriness() {
        return menuBackgroundBlurriness;
    }

    public OptionInstance<Boolean> cutoutLeaves() {
        return cutoutLeaves;
    }

    public OptionInstance<Boolean> improvedTransparency() {
        return improvedTransparency;
    }

    public OptionInstance<Integer> weatherRadius() {
        return weatherRadius;
    }

    public OptionInstance<Integer> maxAnisotropyBit() {
        return maxAnisotropyBit;
    }

    public OptionInstance<TextureFilteringMethod> textureFiltering() {
        return textureFiltering;
    }

    public OptionInstance<Boolean> enableVsync() {
        return enableVsync;
    }

    public OptionInstance<Double> chatScale() {
        return chatScale;
    }

    public OptionInstance<Double> chatWidth() {
        return chatWidth;
    }

    public OptionInstance<Double> chatLineSpacing() {
        return chatLineSpacing;
    }

    public OptionInstance<Double> textBackgroundOpacity() {
        return textBackgroundOpacity;
    }

    public OptionInstance<Double> panoramaSpeed() {
        return panoramaSpeed;
    }

    public OptionInstance<Double> gamma() {
        return gamma;
    }

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }
}
