// Stand-in for part of Fabric API (it cannot be had here): builds an entity type.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class FabricEntityTypeBuilder<T extends Entity> {
    private final MobCategory category;
    private final EntityType.EntityFactory<T> factory;
    private EntityDimensions dimensions = EntityDimensions.fixed(-1.0F, -1.0F);
    private int trackRange;
    private int updateRate;
    private boolean forceTrackedVelocityUpdates;

    private FabricEntityTypeBuilder(MobCategory category, EntityType.EntityFactory<T> factory) {
        this.category = category;
        this.factory = factory;
    }

    public static <T extends Entity> FabricEntityTypeBuilder<T> create(MobCategory category, EntityType.EntityFactory<T> factory) {
        return new FabricEntityTypeBuilder<>(category, factory);
    }

    public FabricEntityTypeBuilder<T> dimensions(EntityDimensions dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    /**
     * The stub stores the block count as it is. Fabric converts blocks to chunks, rounding up (80
     * blocks become 5 chunks), before building the type.
     */
    public FabricEntityTypeBuilder<T> trackRangeBlocks(int range) {
        this.trackRange = range;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackedUpdateRate(int rate) {
        this.updateRate = rate;
        return this;
    }

    public FabricEntityTypeBuilder<T> forceTrackedVelocityUpdates(boolean force) {
        this.forceTrackedVelocityUpdates = force;
        return this;
    }

    public EntityType<T> build(ResourceKey<EntityType<?>> key) {
        return new EntityType<>(factory, category, dimensions, key, trackRange, updateRate, forceTrackedVelocityUpdates);
    }
}
