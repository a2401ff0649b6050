// Stand-in for part of Minecraft (the game cannot be had here): a player on the server: messages, open menu, respawn point, respawn copy.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public Component containerTitle;
    private RespawnConfig respawnConfig;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /**
     * This stub records messages in the public lists instead of sending them to the client.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    @Override
    public void die(DamageSource source) {
        closeContainer();
        super.die(source);
    }

    public void openMenu(SimpleMenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        containerTitle = provider.getDisplayName();
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public void setRespawnPosition(RespawnConfig respawnConfig) {
        this.respawnConfig = respawnConfig;
    }

    /**
     * Copies what the new player keeps from the old one: everything when alive, the inventory and
     * experience only under keepInventory or for a spectator.
     */
    public void restoreFrom(ServerPlayer oldPlayer, boolean alive) {
        // This stub copies only inventory, experience, respawn point and spectator state, while
        // Minecraft also copies the ender chest contents and more.
        if (alive || level().getGameRules().get(GameRules.KEEP_INVENTORY) || oldPlayer.isSpectator()) {
            getInventory().replaceWith(oldPlayer.getInventory());
            experienceLevel = oldPlayer.experienceLevel;
            experienceProgress = oldPlayer.experienceProgress;
            totalExperience = oldPlayer.totalExperience;
        }
        respawnConfig = oldPlayer.respawnConfig;
        setSpectator(oldPlayer.isSpectator());
    }

    public record RespawnConfig(ServerLevel.RespawnData respawnData) {
    }
}
