/*
 * Follows a grave from creation to removal. It covers despawn right after emptying or after the
 * timer, forced despawn without smart despawn, resistance to damage, fire and kill, and an exact
 * save-and-load round trip of all stored data.
 */
package com.welsator.graves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsator.graves.entity.GraveEntities;
import com.welsator.graves.entity.GraveEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

class GraveLifecycleTest extends GameTestBase {
    @Test
    void emptiedGraveDespawnsAtOnceOrAfterTheTimerWhenConfigured() {
        ServerPlayer steve = join("Steve");
        equip(steve);
        GraveEntity grave = kill(steve);
        // A quick retrieve empties the grave, and it is removed at once by default.
        click(grave, server.getPlayerList().respawn(steve), true);
        assertTrue(grave.isRemoved());

        config().despawn.waitForTimerWhenEmpty = true;
        ServerPlayer alex = join("Alex");
        equip(alex);
        GraveEntity waiting = kill(alex);
        click(waiting, server.getPlayerList().respawn(alex), true);
        // 30 minutes is 36000 ticks; the grave must survive the tick before that and vanish on the
        // last one.
        tick(30 * 1200 - 1);
        assertFalse(waiting.isRemoved());
        tick(1);
        assertTrue(waiting.isRemoved());
    }

    @Test
    void withoutSmartDespawnTheTimerRemovesAFullGraveAndTheOwnersCompass() {
        // With smart despawn off, the timer removes the grave even while it still holds items.
        config().despawn.smartDespawn = false;
        ServerPlayer steve = join("Steve");
        equip(steve);
        GraveEntity grave = kill(steve);
        ServerPlayer owner = server.getPlayerList().respawn(steve);
        // Respawn puts the grave compass in slot 0.
        assertTrue(owner.getInventory().getItem(0).is(Items.COMPASS));
        tick(30 * 1200 - 1);
        assertFalse(grave.isRemoved());
        tick(1);
        assertTrue(grave.isRemoved());
        // Timer removal also takes the compass, leaving the owner's inventory empty.
        assertTrue(owner.getInventory().isEmpty());
    }

    @Test
    void damageFireAndKillDoNotRemoveAGrave() {
        ServerPlayer steve = join("Steve");
        equip(steve);
        GraveEntity grave = kill(steve);
        // hurtServer reports that no damage was taken.
        assertFalse(grave.hurtServer(level, new DamageSource("lava"), 1000.0F));
        grave.setRemainingFireTicks(200);
        grave.kill(level);
        tick(1);
        // Neither kill nor 200 fire ticks remove the grave, and the fire is cleared by the next
        // tick.
        assertFalse(grave.isRemoved());
        assertFalse(grave.isOnFire());
    }

    @Test
    void graveSurvivesSaveAndLoad() {
        ServerPlayer steve = join("Steve");
        equip(steve);
        // Dying at y -64 makes a void-recovered grave, and seven ticks first make the death time
        // 7.
        steve.snapTo(0.5D, -64.0D, 0.5D, 0.0F, 0.0F);
        tick(7);
        GraveEntity grave = kill(steve);
        CompoundTag saved = new CompoundTag();
        grave.saveWithoutId(new ValueOutput(saved));

        GraveEntity loaded = new GraveEntity(GraveEntities.GRAVE, level);
        loaded.load(new ValueInput(saved));
        assertEquals(steve.getUUID(), loaded.getOwnerUuid());
        assertEquals("Steve", loaded.getOwnerName());
        assertEquals(7L, loaded.getDeathTime());
        // Pose variant 1 is expected, matching the single pose the default config leaves.
        assertEquals(1, loaded.getPoseVariant());
        assertEquals(40, loaded.getStoredStack(5).getCount());
        assertTrue(loaded.getStoredStack(40).is(Items.SHIELD));
        // 55 points from equip's five levels.
        assertEquals(55, loaded.getStoredExperiencePoints());
        assertTrue(loaded.wasVoidRecovered());
        CompoundTag savedAgain = new CompoundTag();
        loaded.saveWithoutId(new ValueOutput(savedAgain));
        // Saving the loaded grave must give a tag equal to the first, so no field is lost or
        // altered.
        assertEquals(saved, savedAgain);
    }
}
