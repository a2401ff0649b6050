// Stand-in for part of Minecraft (the game cannot be had here): a cause of damage.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
}
