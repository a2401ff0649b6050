/*
 * Records a server player's experience at death, and after a death respawn tells the new player
 * where their latest grave is. The die hook stores the capture through DeathSnapshotAccess. The
 * restoreFrom hook finds the newest grave for the player's UUID and, as the locator config allows,
 * sends its coordinates and dimension, a note if it was void-recovered, and a locator compass.
 */
package com.welsator.graves.mixin;

import com.welsator.graves.GravesMod;
import com.welsator.graves.entity.DeathSnapshotAccess;
import com.welsator.graves.entity.GraveEntity;
import com.welsator.graves.entity.GraveExperience;
import com.welsator.graves.entity.GraveLocatorCompass;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerEntityMixin {
    @Inject(method = "die", at = @At("HEAD"))
    private void graves$captureServerDeathExperience(DamageSource damageSource, CallbackInfo ci) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        // ServerPlayer extends Player, so this check succeeds wherever PlayerEntityMixin has added
        // DeathSnapshotAccess to Player.
        if (this instanceof DeathSnapshotAccess access) {
            access.graves$setDeathExperienceSnapshot(GraveExperience.capture(player));
        }
    }

    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void graves$sendLatestGraveLocator(ServerPlayer oldPlayer, boolean alive, CallbackInfo ci) {
        // An alive value of true means the old player did not die, so no locator is sent.
        if (alive) {
            return;
        }

        ServerPlayer player = (ServerPlayer) (Object) this;
        // If no grave is found for this UUID, nothing is sent.
        GraveEntity latestGrave = GraveLocatorCompass.findLatestGrave(player.level().getServer(), player.getUUID());
        if (latestGrave == null) {
            return;
        }

        if (GravesMod.getConfig().locator.sendChatMessage) {
            player.sendSystemMessage(Component.translatable(
                    "message.graves.locator_update",
                    latestGrave.getBlockX(),
                    latestGrave.getBlockY(),
                    latestGrave.getBlockZ(),
                    GraveLocatorCompass.formatDimension(latestGrave.level())
            ), false);

            if (latestGrave.wasVoidRecovered()) {
                player.sendSystemMessage(Component.translatable("message.graves.locator_void_safe"), false);
            }
        }

        // The compass is given regardless of the chat setting; only the compass-added notice
        // depends on sendChatMessage.
        if (GravesMod.getConfig().locator.giveCompass) {
            GraveLocatorCompass.giveForLatestGrave(player);
            if (GravesMod.getConfig().locator.sendChatMessage) {
                player.sendSystemMessage(Component.translatable("message.graves.locator_compass_added"), false);
            }
        }
    }
}
