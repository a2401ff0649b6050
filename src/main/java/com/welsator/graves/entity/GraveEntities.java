/*
 * Creates the grave entity type and adds it to the game's entity registry when the class is first
 * initialized, keeping the result in a static field for other code to use.
 */
package com.welsator.graves.entity;

import com.welsator.graves.GravesMod;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class GraveEntities {
    /**
     * Graves are 1.8 wide and 0.7 tall, tracked within 64 blocks, updated every 2 ticks with
     * velocity updates forced, and built under the same identifier they are registered with.
     */
    public static final EntityType<GraveEntity> GRAVE = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("graves", "grave"),
            FabricEntityTypeBuilder.create(MobCategory.MISC, GraveEntity::new)
                    .dimensions(EntityDimensions.fixed(1.8f, 0.7f))
                    .trackRangeBlocks(64)
                    .trackedUpdateRate(2)
                    .forceTrackedVelocityUpdates(true)
                    .build(ResourceKey.create(BuiltInRegistries.ENTITY_TYPE.key(), Identifier.fromNamespaceAndPath("graves", "grave")))
    );

    /**
     * Calling this loads the class, so the static initializer registers GRAVE before the log line
     * runs.
     */
    public static void register() {
        GravesMod.LOGGER.info("Registered grave entity type");
    }
}
