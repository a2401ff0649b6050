// Stand-in for part of Minecraft (the game cannot be had here): something that can have a container open.
package net.minecraft.world.entity;

public interface ContainerUser {
}
