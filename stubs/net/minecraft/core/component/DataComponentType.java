// Stand-in for part of Minecraft (the game cannot be had here): the type of an item component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
