// Stand-in for part of Minecraft (the game cannot be had here): the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("entity_type")));
    public static final Registry<Item> ITEM = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item")));

    private BuiltInRegistries() {
    }
}
