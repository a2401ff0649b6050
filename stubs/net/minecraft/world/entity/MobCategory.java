// Stand-in for part of Minecraft (the game cannot be had here): entity spawn categories.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
