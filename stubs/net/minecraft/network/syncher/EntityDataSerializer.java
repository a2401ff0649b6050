// Stand-in for part of Minecraft (the game cannot be had here): the value type of a synched entity data entry.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
