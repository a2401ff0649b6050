// Stand-in for part of Minecraft (the game cannot be had here): the client's connection, with the tab list.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();

    public void addPlayerInfo(PlayerInfo info) {
        playerInfos.put(info.id(), info);
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfos.get(id);
    }

    public PlayerInfo getPlayerInfo(String name) {
        return playerInfos.values().stream().filter(info -> info.name().equals(name)).findFirst().orElse(null);
    }
}
