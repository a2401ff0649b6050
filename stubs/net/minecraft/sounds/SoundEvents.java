// Stand-in for part of Minecraft (the game cannot be had here): sound events, named by identifier.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Identifier WITHER_SPAWN = Identifier.withDefaultNamespace("entity.wither.spawn");
    public static final Identifier ITEM_PICKUP = Identifier.withDefaultNamespace("entity.item.pickup");
    public static final Identifier ARMOR_EQUIP_GENERIC = Identifier.withDefaultNamespace("item.armor.equip_generic");
    public static final Identifier EXPERIENCE_ORB_PICKUP = Identifier.withDefaultNamespace("entity.experience_orb.pickup");

    private SoundEvents() {
    }
}
