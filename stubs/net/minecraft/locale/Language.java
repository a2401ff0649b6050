// Stand-in for part of Minecraft (the game cannot be had here): the en_us translations read from every mod's assets/<id>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    /**
     * Only en_us is ever loaded and the instance is never replaced, whereas the game can inject
     * the language the client selects.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load("minecraft");
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                instance.load(mod.getMetadata().getId());
            }
        }
        return instance;
    }

    private void load(String namespace) {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
