/*
 * Replaces a server player's death drops with a grave entity that takes over the whole inventory.
 * The die hook records an experience snapshot in a field that starts at -1 and is shared with
 * getBaseExperienceReward. dropEquipment then creates the grave, clears the inventory and cancels
 * the vanilla drop. Clearing the snapshot there is what later lets the reward hook return 0. The
 * snapshot is also read and written from outside through DeathSnapshotAccess.
 */
package com.welsator.graves.mixin;

import com.welsator.graves.GravesMod;
import com.welsator.graves.config.GraveConfig;
import com.welsator.graves.entity.DeathSnapshotAccess;
import com.welsator.graves.entity.GraveEntity;
import com.welsator.graves.entity.GraveExperience;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.gamerules.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerEntityMixin implements DeathSnapshotAccess {
    @Unique
    private int graves$deathExperienceSnapshot = -1;

    @Inject(method = "die", at = @At("HEAD"))
    private void graves$captureDeathSnapshot(DamageSource damageSource, CallbackInfo ci) {
        Player player = (Player) (Object) this;
        // Taken at the head of die, before the drop hooks run for this death.
        graves$deathExperienceSnapshot = GraveExperience.capture(player);
    }

    @Inject(method = "dropEquipment", at = @At("HEAD"), cancellable = true)
    private void graves$createGraveInsteadOfDrops(CallbackInfo ci) {
        Player player = (Player) (Object) this;

        // A player that is not a ServerPlayer, or one whose level is not a ServerLevel, returns
        // without cancelling, so the vanilla drop goes ahead.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (!(serverPlayer.level() instanceof ServerLevel serverWorld)) {
            return;
        }

        GraveConfig config = GravesMod.getConfig();

        // Returning here keeps the snapshot held, so preventXpDrop also leaves the experience
        // reward alone when keepInventory is respected.
        if (config.compatibility.respectKeepInventoryGameRule && serverWorld.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }

        if (serverPlayer.isSpectator()) {
            return;
        }

        // For example, an empty inventory with a captured experience of 0 creates no grave and
        // keeps the snapshot held.
        boolean hasItemsOrExperience = !serverPlayer.getInventory().isEmpty() || GraveExperience.capture(serverPlayer) > 0;
        if (!hasItemsOrExperience) {
            return;
        }

        // If creation returns null or the level refuses the entity, the inventory is not cleared
        // and ci is not cancelled, so the items drop as usual.
        GraveEntity grave = GraveEntity.createFromPlayer(serverPlayer);
        if (grave == null) {
            return;
        }

        if (!serverWorld.addFreshEntity(grave)) {
            return;
        }

        // The grave now owns the inventory.
        serverPlayer.getInventory().clearContent();

        if (config.visual.spawnSoulParticles) {
            // Emits 24 soul particles 0.35 blocks above the grave, spread 0.25, 0.20 and 0.25 on
            // the axes, at speed 0.02.
            serverWorld.sendParticles(
                    ParticleTypes.SOUL,
                    grave.getX(),
                    grave.getY() + 0.35D,
                    grave.getZ(),
                    24,
                    0.25D,
                    0.20D,
                    0.25D,
                    0.02D
            );
        }

        if (config.visual.playSpawnSound) {
            // A null player argument means the sound is not excluded for any nearby player.
            serverWorld.playSound(
                    null,
                    grave.getX(),
                    grave.getY(),
                    grave.getZ(),
                    SoundEvents.WITHER_SPAWN,
                    SoundSource.PLAYERS,
                    0.35F,
                    1.6F
            );
        }

        GravesMod.LOGGER.info(
                "Created grave for {} at {} {} {}",
                serverPlayer.getName().getString(),
                grave.getBlockX(),
                grave.getBlockY(),
                grave.getBlockZ()
        );

        // Clearing the snapshot marks that this death's experience belongs to the grave.
        // Cancelling skips the vanilla equipment drop that would otherwise scatter the already
        // emptied inventory.
        graves$clearDeathExperienceSnapshot();
        ci.cancel();
    }

    /**
     * Returning 0 stops experience from dropping. This depends on config and keepInventory, and on
     * a grave having taken this death's experience snapshot.
     */
    @Inject(method = "getBaseExperienceReward", at = @At("HEAD"), cancellable = true)
    private void graves$preventXpDrop(CallbackInfoReturnable<Integer> cir) {
        Player player = (Player) (Object) this;

        // Players that are not ServerPlayer keep the vanilla reward.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // A snapshot still held means no grave was created for this death, so experience drops.
        if (graves$deathExperienceSnapshot >= 0) {
            return;
        }

        GraveConfig config = GravesMod.getConfig();

        if (!config.experience.preventDropOnDeath) {
            return;
        }

        if (config.compatibility.respectKeepInventoryGameRule && serverPlayer.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }

        // For example, after a grave was created the snapshot is -1; with preventDropOnDeath on
        // and keepInventory not applied, the reward becomes 0.
        cir.setReturnValue(0);
    }

    @Override
    public int graves$getDeathExperienceSnapshot() {
        return graves$deathExperienceSnapshot;
    }

    @Override
    public void graves$setDeathExperienceSnapshot(int value) {
        graves$deathExperienceSnapshot = value;
    }

    @Override
    public void graves$clearDeathExperienceSnapshot() {
        // Resets to -1, which preventXpDrop treats as a grave having taken the experience.
        graves$deathExperienceSnapshot = -1;
    }
}
