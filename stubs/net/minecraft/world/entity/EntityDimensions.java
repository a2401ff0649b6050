// Stand-in for part of Minecraft (the game cannot be had here): an entity's size.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height);
    }
}
