// Stand-in for part of Minecraft (the game cannot be had here): the online players, and respawning a dead one as a new player.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Replaces the dead player by a new one at their respawn point, else at world spawn.
     */
    public ServerPlayer respawn(ServerPlayer oldPlayer) {
        players.remove(oldPlayer);
        oldPlayer.discard();
        ServerLevel.RespawnData at = oldPlayer.getRespawnConfig() != null
                ? oldPlayer.getRespawnConfig().respawnData()
                : server.overworld().getRespawnData();
        ServerPlayer player = new ServerPlayer(server.getLevel(at.dimension()), oldPlayer.getUUID(), oldPlayer.getName().getString());
        player.restoreFrom(oldPlayer, false);
        player.snapTo(at.pos().getX() + 0.5D, at.pos().getY(), at.pos().getZ() + 0.5D, 0.0F, 0.0F);
        placeNewPlayer(player);
        return player;
    }
}
