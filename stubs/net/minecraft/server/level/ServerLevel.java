// Stand-in for part of Minecraft (the game cannot be had here): a server-side level with its game rules, world spawn and particle sends.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();
    private final RespawnData respawnData;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.respawnData = new RespawnData(dimension, new BlockPos(0, 64, 0));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RespawnData getRespawnData() {
        return respawnData;
    }

    public int sendParticles(Identifier type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        // This stub adds the particles straight to the level and returns count, while Minecraft
        // sends them to nearby players and returns how many received them.
        for (int i = 0; i < count; i++) {
            addParticle(type, x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist, z + random.nextGaussian() * zDist, 0.0D, speed, 0.0D);
        }
        return count;
    }

    public record RespawnData(ResourceKey<Level> dimension, BlockPos pos) {
    }
}
