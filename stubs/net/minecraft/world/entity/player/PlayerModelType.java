// Stand-in for part of Minecraft (the game cannot be had here): the two player model shapes.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM,
    WIDE
}
