// Stand-in for part of Minecraft (the game cannot be had here): a tag of named values, as saved with the world.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public void putDouble(String key, double value) {
        tags.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, value);
    }

    public void put(String key, CompoundTag value) {
        tags.put(key, value);
    }

    public String getStringOr(String key, String fallback) {
        return getOr(key, String.class, fallback);
    }

    public int getIntOr(String key, int fallback) {
        return getOr(key, Integer.class, fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getOr(key, Long.class, fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return getOr(key, Double.class, fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getOr(key, Boolean.class, fallback);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return Optional.ofNullable(getOr(key, CompoundTag.class, null));
    }

    private <T> T getOr(String key, Class<T> type, T fallback) {
        Object value = tags.get(key);
        // Only a value stored with the same type matches here, while Minecraft's numeric tags
        // convert, so getIntOr on a stored long gives that long cast to int.
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
