// Stand-in for part of Minecraft (the game cannot be had here): a player's skin texture and model shape.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body, PlayerModelType model) {
    public record Texture(Identifier texturePath) {
    }
}
