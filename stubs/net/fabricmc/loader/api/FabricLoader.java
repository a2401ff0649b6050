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
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot read fabric.mod.json", exception);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        // The game folder comes from the loader.gameDir system property, or the working directory
        // when the property is unset, rather than from the launcher as in Fabric.
        return Path.of(System.getProperty("loader.gameDir", "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.getId().equals(id)).<ModContainer>map(mod -> mod).findFirst();
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        // Each entry is read as a class name and built with its no-argument constructor. Fabric
        // also accepts object entries naming an adapter, and Class::member references; in this
        // stub those fail.
        for (String name : names("entrypoints", key)) {
            try {
                Class<?> entrypoint = Class.forName(name, true, ClassLoader.getSystemClassLoader());
                result.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot create entrypoint " + name, exception);
            }
        }
        return result;
    }

    public List<String> getMixinConfigs() {
        return names("mixins", null);
    }

    /**
     * The strings in the array at json.group (or json.group.key) of every mod.
     */
    private List<String> names(String group, String key) {
        List<String> result = new ArrayList<>();
        for (Mod mod : mods) {
            JsonElement names = mod.json.get(group);
            if (names != null && key != null) {
                names = names.getAsJsonObject().get(key);
            }
            if (names != null) {
                names.getAsJsonArray().forEach(name -> result.add(name.getAsString()));
            }
        }
        return result;
    }

    private record Mod(JsonObject json) implements ModContainer, ModMetadata, Version {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return json.get("id").getAsString();
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String getFriendlyString() {
            return json.get("version").getAsString();
        }
    }
}
