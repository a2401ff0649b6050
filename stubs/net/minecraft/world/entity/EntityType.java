// Stand-in for part of Minecraft (the game cannot be had here): an entity type: factory, size, key and tracking settings.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stores only the factory and the settings given to it and drops the mob category, unlike
 * Minecraft, which keeps the category on the type.
 */
public class EntityType<T extends Entity> {
    /**
     * With a null factory, create on this type throws a NullPointerException, whereas Minecraft's
     * player type has a factory that returns null.
     */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, MobCategory.MISC, EntityDimensions.fixed(0.6F, 1.8F),
            ResourceKey.create(BuiltInRegistries.ENTITY_TYPE.key(), Identifier.withDefaultNamespace("player")), 32, 2, false);

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final ResourceKey<EntityType<?>> key;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean trackDeltas;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, ResourceKey<EntityType<?>> key,
            int clientTrackingRange, int updateInterval, boolean trackDeltas) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.key = key;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.trackDeltas = trackDeltas;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public String getDescriptionId() {
        return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath();
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public boolean trackDeltas() {
        return trackDeltas;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
