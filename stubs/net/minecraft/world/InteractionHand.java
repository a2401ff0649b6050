// Stand-in for part of Minecraft (the game cannot be had here): the hands.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
