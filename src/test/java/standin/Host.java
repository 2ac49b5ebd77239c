package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs the host example in its own JVM (Mixin starts once per JVM) on a script; returns what it printed. */
public final class Host {

    private Host() {
    }

    /** Starts with {@code config.json} holding {@code config} when not null. */
    public static String run(Path gameDir, String config, String... script) throws IOException, InterruptedException {
        return run(Map.of(), gameDir, config, script);
    }

    /** The same with these environment variables added (e.g. where DiscordIpc looks for the socket). */
    public static String run(Map<String, String> env, Path gameDir, String config, String... script)
            throws IOException, InterruptedException {
        // A null config leaves any config file already in the game folder as it is.
        if (config != null) {
            Path file = gameDir.resolve("config/aurora/config.json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-Dstdout.encoding=UTF-8", "-Dfabric.gameDir=" + gameDir));
        // The child JVM inherits no system properties, so each aurora.* one is passed on, such as
        // aurora.auth.base.
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("aurora."))
                .forEach(k -> command.add("-D" + k + "=" + System.getProperty(k)));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.MixinHost"));
        Path log = Files.createTempFile("host", ".log");
        // Output goes to a file, not a pipe, so the child never blocks on a full pipe that nobody
        // reads while this side waits.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile());
        builder.environment().putAll(env);
        Process process = builder.start();
        // The trailing quit ends the host once the script is done; closing stdin follows.
        process.getOutputStream().write((String.join("\n", script) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        boolean finished = process.waitFor(120, TimeUnit.SECONDS);
        // A host that times out is killed and waited for, so the log is complete before it is
        // read.
        if (!finished) process.destroyForcibly().waitFor();
        String out = Files.readString(log, StandardCharsets.UTF_8);
        Files.delete(log);
        if (!finished) throw new AssertionError("the host did not finish its script:\n" + out);
        return out;
    }

    /** Config that draws the HUD in the vanilla font, so its text is in the frame record. */
    public static final String VANILLA_FONT = "{\"modules\":{\"client\":{\"settings\":{\"hud_font\":\"minecraft\"}}}}";
}
