// Stand-in for part of Minecraft (the game cannot be had here): a tab-list entry with its skin.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.world.entity.player.PlayerSkin;

public record PlayerInfo(UUID id, String name, PlayerSkin skin) {
    public PlayerSkin getSkin() {
        return skin;
    }
}
