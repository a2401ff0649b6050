// Stand-in for part of Minecraft (the game cannot be had here): the items the mod and its tests use, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item COMPASS = register("compass", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item STONE = register("stone", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", 1);
    public static final Item SHIELD = register("shield", 1);

    private Items() {
    }

    private static Item register(String name, int maxStackSize) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(id, maxStackSize));
    }
}
