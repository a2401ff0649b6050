// Stand-in for part of Fabric Loader (the real loader cannot be had here): finds mods by their fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<Mod> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new Mod(JsonParser.parseReader(reader).getAsJsonObject()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("loader.gameDir", "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(m -> m.getId().equals(id)).<ModContainer>map(m -> m).findFirst();
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String name : names("entrypoints", key)) {
            try {
                Class<?> c = Class.forName(name, true, ClassLoader.getSystemClassLoader());
                result.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return result;
    }

    public List<String> getMixinConfigs() {
        return names("mixins", null);
    }

    /** The strings in the array at json.group (or json.group.key) of every mod. */
    private List<String> names(String group, String key) {
        List<String> result = new ArrayList<>();
        for (Mod mod : mods) {
            JsonElement e = mod.json.get(group);
            if (e != null && key != null) e = e.getAsJsonObject().get(key);
            if (e != null) e.getAsJsonArray().forEach(n -> result.add(n.getAsString()));
        }
        return result;
    }

    private record Mod(JsonObject json) implements ModContainer, ModMetadata, Version {
        public ModMetadata getMetadata() { return this; }
        public String getId() { return json.get("id").getAsString(); }
        public Version getVersion() { return this; }
        public String getFriendlyString() { return json.get("version").getAsString(); }
    }
}
