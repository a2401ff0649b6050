// Stand-in for part of Minecraft (the game cannot be had here): a player: inventory, experience, death with its drops.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Death adds the player's drops to the level's dropped item list and its experience to the level's
 * counter, instead of spawning item and experience entities as Minecraft does.
 */
public abstract class Player extends Entity implements ContainerUser {
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private final String name;
    private boolean spectator;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The stand-in player syncs no data of its own.
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        experienceLevel = input.getIntOr("XpLevel", 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("XpLevel", experienceLevel);
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /**
     * The game's order: equipment drops first, then the experience drop.
     */
    public void die(DamageSource source) {
        if (level() instanceof ServerLevel serverLevel) {
            dropEquipment(serverLevel);
            serverLevel.droppedExperience += getBaseExperienceReward(serverLevel);
        }
    }

    protected void dropEquipment(ServerLevel level) {
        if (!level.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            // Unlike Minecraft, items with the curse of vanishing are not destroyed before the
            // inventory drops.
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                drop(inventory.getItem(slot), true);
            }
            inventory.clearContent();
        }
    }

    protected int getBaseExperienceReward(ServerLevel level) {
        return !level.getGameRules().get(GameRules.KEEP_INVENTORY) && !isSpectator() ? Math.min(experienceLevel * 7, 100) : 0;
    }

    public void drop(ItemStack stack, boolean thrownFromHand) {
        if (!stack.isEmpty()) {
            // thrownFromHand is ignored here, while Minecraft uses it to pick the throw motion of
            // the spawned item.
            level().droppedItems.add(stack);
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
}
