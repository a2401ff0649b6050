/*
 * Drives the grave feature through player deaths on a fresh server per test. Each case joins a
 * player and may equip them, place blocks or change config. It then kills the player through kill
 * and checks the grave found for their UUID. It also checks what the level recorded as dropped
 * items, dropped experience, particles and sounds, and what the respawned player was given. Config
 * changes go through the shared config() object, so later steps in the same method see earlier
 * changes.
 */
package com.welsator.graves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsator.graves.entity.GraveEntity;
import com.welsator.graves.entity.GraveLocatorCompass;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.Test;

class DeathAndRespawnTest extends GameTestBase {
    @Test
    void deathPutsTheExactSlotsAndExperienceIntoAGraveInsteadOfDrops() {
        // join places the player at block (10, 70, -4), the column the grave position assertions
        // refer to.
        ServerPlayer steve = join("Steve");
        equip(steve);
        // The stone fills the block at the player's feet. The expected 71.02 is the stone's top
        // face at 71 plus 0.02, and x 10.5 is the centre of block column 10.
        level.setBlock(new BlockPos(10, 70, -4), BlockState.STONE);
        GraveEntity grave = kill(steve);

        assertNotNull(grave);
        assertEquals(10.5D, grave.getX());
        assertEquals(71.02D, grave.getY(), 1.0E-9D);
        assertEquals(steve.getUUID(), grave.getOwnerUuid());
        // Stacks must sit in the grave under the same slot numbers equip used: 0 for the sword, 5
        // for the diamonds, 36 for the helmet and 40 for the shield.
        assertTrue(grave.getStoredStack(0).is(Items.DIAMOND_SWORD));
        assertEquals(40, grave.getStoredStack(5).getCount());
        assertTrue(grave.getStoredStack(36).is(Items.DIAMOND_HELMET));
        assertTrue(grave.getStoredStack(40).is(Items.SHIELD));
        // Five full levels stored as points: pointsForLevel gives 7, 9, 11, 13 and 15 for levels 0
        // to 4, 55 in all, with no progress into level 5.
        assertEquals(7 + 9 + 11 + 13 + 15, grave.getStoredExperiencePoints());
        // Everything moved into the grave, so the player is left empty and the level recorded no
        // item or experience drops.
        assertTrue(steve.getInventory().isEmpty());
        assertEquals(List.of(), level.droppedItems);
        assertEquals(0, level.droppedExperience);
        assertTrue(level.particles.contains(ParticleTypes.SOUL));
        assertTrue(level.sounds.contains(SoundEvents.WITHER_SPAWN));
    }

    @Test
    void graveIsMadeOnlyWhenSomethingIsLeftAndVanillaDropsOtherwise() {
        ServerPlayer spectator = join("Spec");
        equip(spectator);
        spectator.setSpectator(true);
        // A spectator gets no grave, and the four equipped stacks reach the level as ordinary
        // drops.
        assertNull(kill(spectator));
        assertEquals(4, level.droppedItems.size());

        // A player with no items and no levels leaves nothing to store, so kill finds no grave.
        assertNull(kill(join("Empty")));

        ServerPlayer learner = join("Learner");
        learner.experienceLevel = 3;
        GraveEntity experienceOnly = kill(learner);
        // Three levels give 7 + 9 + 11 = 27 points, which alone are enough to make a grave.
        assertEquals(27, experienceOnly.getStoredExperiencePoints());
        assertTrue(experienceOnly.isInventoryEmpty());

        level.getGameRules().set(GameRules.KEEP_INVENTORY, true);
        ServerPlayer ignored = join("Ignored");
        equip(ignored);
        // keepInventory by itself still yields a grave while respectKeepInventoryGameRule is off.
        assertNotNull(kill(ignored));
        config().compatibility.respectKeepInventoryGameRule = true;
        ServerPlayer keeper = join("Keeper");
        equip(keeper);
        // With the compatibility flag on, the keeper gets no grave and keeps the sword in slot 0.
        assertNull(kill(keeper));
        assertTrue(keeper.getInventory().getItem(0).is(Items.DIAMOND_SWORD));
        // The drop count is still the spectator's four, so the keeper dropped nothing.
        assertEquals(4, level.droppedItems.size());

        level.getGameRules().set(GameRules.KEEP_INVENTORY, false);
        config().experience.preventDropOnDeath = false;
        ServerPlayer dropper = join("Dropper");
        equip(dropper);
        assertNotNull(kill(dropper));
        // With preventDropOnDeath off, the level records 35 experience, 7 for each of the 5
        // levels, and a grave is still made.
        assertEquals(35, level.droppedExperience);
    }

    @Test
    void voidDeathPutsTheGraveOnTheSurfaceOfTheDeathColumn() {
        ServerPlayer steve = join("Steve");
        equip(steve);
        // Dying at y -63 is a void death. The grave is expected on the stone at y 40 in the same
        // column, at 41.02.
        steve.snapTo(10.5D, -63.0D, -3.5D, 0.0F, 0.0F);
        level.setBlock(new BlockPos(10, 40, -4), BlockState.STONE);
        GraveEntity grave = kill(steve);
        assertEquals(10.5D, grave.getX());
        assertEquals(41.02D, grave.getY(), 1.0E-9D);
        assertTrue(grave.wasVoidRecovered());
    }

    @Test
    void voidPlacementFallsBackToRespawnPointThenWorldSpawn() {
        level.setBlock(new BlockPos(100, 63, 100), BlockState.STONE);
        ServerLevel.RespawnData home = new ServerLevel.RespawnData(Level.OVERWORLD, new BlockPos(100, 64, 100));
        ServerLevel.RespawnData elsewhere = new ServerLevel.RespawnData(Level.NETHER, new BlockPos(100, 64, 100));
        // A respawn point in the dying player's own dimension is used: the stone at y 63 puts the
        // grave at block y 64.
        assertEquals(new BlockPos(100, 64, 100), voidGrave("Home", home).blockPosition());
        // A respawn point in the Nether is not used for an Overworld death, so the grave goes to
        // the world spawn column at (0, 65, 0).
        assertEquals(new BlockPos(0, 65, 0), voidGrave("Away", elsewhere).blockPosition());
        level.setBlock(new BlockPos(0, 80, 0), BlockState.STONE);
        // With no respawn point the world spawn column is used, and the stone placed at y 80 lifts
        // the grave to y 81.
        assertEquals(new BlockPos(0, 81, 0), voidGrave("Spawn", null).blockPosition());

        config().locator.rescueVoidDeaths = false;
        GraveEntity unrescued = voidGrave("Fallen", home);
        // With rescue off, the grave stays at the death height, -62.5 floored to block -63, and is
        // not flagged as void-recovered.
        assertEquals(-63, unrescued.getBlockY());
        assertFalse(unrescued.wasVoidRecovered());
    }

    private GraveEntity voidGrave(String name, ServerLevel.RespawnData respawn) {
        ServerPlayer player = join(name);
        equip(player);
        // A null respawn argument clears any respawn point.
        player.setRespawnPosition(respawn == null ? null : new ServerPlayer.RespawnConfig(respawn));
        player.snapTo(5.5D, -62.5D, 5.5D, 0.0F, 0.0F);
        return kill(player);
    }

    @Test
    void respawnGivesTheLocatorLinesAndACompassPointingAtTheGrave() {
        ServerPlayer steve = join("Steve");
        equip(steve);
        GraveEntity grave = kill(steve);
        ServerPlayer respawned = server.getPlayerList().respawn(steve);

        // The first line gives the grave's block coordinates and dimension name, and the compass
        // line follows it.
        assertEquals(List.of("Your grave is at 10 70 -4 in Overworld.",
                "A grave compass pointing to your grave was added to your inventory."), texts(respawned.chat));
        ItemStack compass = respawned.getInventory().getItem(0);
        assertTrue(compass.is(Items.COMPASS));
        assertEquals("Grave Compass", compass.get(DataComponents.CUSTOM_NAME).getString());
        // The compass tracks the grave's block position in the Overworld, with lodestone tracking
        // turned off.
        assertEquals(new LodestoneTracker(Optional.of(GlobalPos.of(Level.OVERWORLD, grave.blockPosition())), false),
                compass.get(DataComponents.LODESTONE_TRACKER));
        // The custom-data flag is what marks this compass as a grave compass.
        assertTrue(compass.get(DataComponents.CUSTOM_DATA).copyTag().getBooleanOr("GravesLocatorCompass", false));

        GraveLocatorCompass.giveForLatestGrave(respawned);
        // Asking for a compass again while one is already held does not add a second one.
        assertEquals(1, count(respawned.getInventory(), Items.COMPASS));
    }

    @Test
    void locatorLinesFollowTheDimensionVoidRescueAndConfig() {
        // Built directly in the Nether level because join always uses the Overworld.
        ServerPlayer nether = new ServerPlayer(server.getLevel(Level.NETHER), java.util.UUID.randomUUID(), "Nether");
        server.getPlayerList().placeNewPlayer(nether);
        equip(nether);
        nether.snapTo(0.5D, -64.0D, 0.5D, 0.0F, 0.0F);
        nether.die(new net.minecraft.world.damagesource.DamageSource("void"));
        // A void death in the Nether gets a rescue line between the location line and the compass
        // line.
        assertEquals(List.of("Your grave is at 0 65 0 in The Nether.", "You died in the void, so your grave was placed somewhere safe.",
                "A grave compass pointing to your grave was added to your inventory."), texts(server.getPlayerList().respawn(nether).chat));

        config().locator.sendChatMessage = false;
        ServerPlayer quiet = join("Quiet");
        equip(quiet);
        kill(quiet);
        ServerPlayer quietAgain = server.getPlayerList().respawn(quiet);
        // sendChatMessage off silences the chat lines but still hands out the compass.
        assertEquals(List.of(), quietAgain.chat);
        assertEquals(1, count(quietAgain.getInventory(), Items.COMPASS));

        config().locator.sendChatMessage = true;
        config().locator.giveCompass = false;
        ServerPlayer plain = join("Plain");
        equip(plain);
        kill(plain);
        ServerPlayer plainAgain = server.getPlayerList().respawn(plain);
        // giveCompass off leaves just the location line and no compass.
        assertEquals(1, plainAgain.chat.size());
        assertEquals(0, count(plainAgain.getInventory(), Items.COMPASS));
    }
}
