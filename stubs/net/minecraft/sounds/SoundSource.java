// Stand-in for part of Minecraft (the game cannot be had here): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    PLAYERS
}
