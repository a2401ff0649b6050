// Stand-in for part of Minecraft (the game cannot be had here): the handle of one synched entity data entry.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
