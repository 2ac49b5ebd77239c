// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources.language;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

/** English text for translation keys, read from the game's and each mod's {@code assets/<id>/lang/en_us.json}. */
public class I18n {
    private static Map<String, String> language;

    public static String get(String key, Object... args) {
        String pattern = language().getOrDefault(key, key);
        try {
            return args.length == 0 ? pattern : String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // A bad format gives the bare pattern in this stub, while the game's I18n returns it
            // prefixed with "Format error: ".
            return pattern;
        }
    }

    public static boolean exists(String key) {
        return language().containsKey(key);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            ClassLoader loader = I18n.class.getClassLoader();
            try {
                List<String> namespaces = new ArrayList<>(List.of("minecraft"));
                Enumeration<URL> mods = loader.getResources("fabric.mod.json");
                while (mods.hasMoreElements()) {
                    namespaces.add(read(mods.nextElement()).get("id").getAsString());
                }
                for (String id : namespaces) {
                    URL lang = loader.getResource("assets/" + id + "/lang/en_us.json");
                    if (lang != null) {
                        read(lang).entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return language;
    }

    private static JsonObject read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
