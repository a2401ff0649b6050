/*
 * Exercises who may use a grave and what each kind of click does: the protection lock and its
 * countdown, the open-access and name-fallback rules, the chest screen and its payout on close,
 * deposits, shift-click retrieval with exact or loose layout, and experience-only graves. Most
 * cases start from steveDiesAndRespawns, which leaves the equipped grave in grave and the
 * respawned player in owner.
 */
package com.welsator.graves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsator.graves.entity.GraveEntities;
import com.welsator.graves.entity.GraveEntity;
import com.welsator.graves.entity.GraveExperience;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

class GraveAccessTest extends GameTestBase {
    /**
     * The respawned player, not the one that died; clicks and inventory checks must use this
     * instance.
     */
    private ServerPlayer owner;
    private GraveEntity grave;

    /**
     * Steve dies equipped and respawns; owner is the respawned player.
     */
    private void steveDiesAndRespawns() {
        ServerPlayer steve = join("Steve");
        equip(steve);
        grave = kill(steve);
        // respawn returns a new ServerPlayer, which is stored separately from steve.
        owner = server.getPlayerList().respawn(steve);
    }

    private static void fillMain(ServerPlayer player, int slots) {
        // Fills slots 0 to slots - 1 with full stone stacks so that retrieval has to displace or
        // overflow.
        for (int slot = 0; slot < slots; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        }
    }

    @Test
    void othersAreLockedOutUntilTheProtectionTimerRunsOut() {
        steveDiesAndRespawns();
        ServerPlayer alex = join("Alex");
        // A denied click still reports CONSUME.
        assertEquals(InteractionResult.CONSUME, click(grave, alex, false));
        // Fifteen minutes at 1200 ticks each, less 20 ticks, leaves one second of lock, so the
        // second message reads 00:01.
        tick(15 * 1200 - 20);
        click(grave, alex, false);
        assertEquals(List.of("This grave is not yours. It unlocks in 15:00.", "This grave is not yours. It unlocks in 00:01."), texts(alex.actionBar));
        // Denied players get no menu.
        assertNull(alex.containerMenu);
        tick(20);
        click(grave, alex, false);
        // Twenty more ticks end the lock, and the same click now opens the chest screen.
        assertInstanceOf(ChestMenu.class, alex.containerMenu);
    }

    @Test
    void accessRulesForOpenGravesAndTheNameFallback() {
        steveDiesAndRespawns();
        // With ownerOnlyAccess off, any player can open the grave.
        config().protection.ownerOnlyAccess = false;
        ServerPlayer alex = join("Alex");
        click(grave, alex, false);
        assertInstanceOf(ChestMenu.class, alex.containerMenu);

        config().protection.ownerOnlyAccess = true;
        CompoundTag saved = new CompoundTag();
        grave.saveWithoutId(new ValueOutput(saved));
        GraveEntity unowned = new GraveEntity(GraveEntities.GRAVE, level);
        // An unparseable owner UUID loads as a null owner.
        saved.putString("OwnerUUID", "not-a-uuid");
        unowned.load(new ValueInput(saved));
        assertNull(unowned.getOwnerUuid());
        // With no owner UUID, access falls back to the name: "STEVE" gets in despite a different
        // UUID, so the match ignores case, while Alex is refused.
        assertTrue(unowned.canPlayerAccess(join("STEVE")));
        assertFalse(unowned.canPlayerAccess(alex));
    }

    @Test
    void graveScreenSyncsEveryMoveAndPaysOutWhenClosedEmpty() {
        steveDiesAndRespawns();
        assertEquals(InteractionResult.CONSUME, click(grave, owner, false));
        ChestMenu menu = assertInstanceOf(ChestMenu.class, owner.containerMenu);
        assertEquals("Steve's Grave", owner.containerTitle.getString());
        // Menu slots 0 to 44 are the grave; the player's 36 inventory slots follow.
        assertEquals(45 + 36, menu.slots.size());

        // Shift-moving grave slot 5 carries all 40 diamonds into the player's inventory.
        menu.quickMoveStack(owner, 5);
        assertTrue(grave.getStoredStack(5).isEmpty());
        assertEquals(40, count(owner.getInventory(), Items.DIAMOND));
        // Shift-moving the last player slot must not put anything back into grave slot 5, since
        // deposits are off by default.
        menu.quickMoveStack(owner, 45 + 35);
        assertTrue(grave.getStoredStack(5).isEmpty());

        // Empties every remaining grave slot.
        for (int slot = 0; slot < 45; slot++) {
            menu.quickMoveStack(owner, slot);
        }
        owner.closeContainer();
        // Closing the emptied screen pays out experience, leaving the owner at 28 points out of
        // the 55 stored, and takes the compass away.
        assertEquals(28, GraveExperience.capture(owner));
        assertEquals(0, count(owner.getInventory(), Items.COMPASS));
        tick(1);
        // Removal happens on the next tick, not at close.
        assertTrue(grave.isRemoved());
    }

    @Test
    void screenRulesForDepositAndDisabledScreen() {
        steveDiesAndRespawns();
        config().retrieval.allowItemDeposit = true;
        owner.getInventory().setItem(20, new ItemStack(Items.BREAD, 3));
        click(grave, owner, false);
        owner.containerMenu.quickMoveStack(owner, 45 + 20);
        // The deposited bread lands in grave slot 1, the first free slot after the sword in slot
        // 0.
        assertTrue(grave.getStoredStack(1).is(Items.BREAD));
        owner.closeContainer();

        config().retrieval.allowGuiOpen = false;
        click(grave, owner, false);
        assertNull(owner.containerMenu);
        // allowGuiOpen off refuses the screen and says so on the action bar.
        assertEquals(List.of("Opening graves is disabled."), texts(owner.actionBar));
    }

    @Test
    void shiftRightClickRestoresTheExactLayoutAndKeepsRespawnLoot() {
        steveDiesAndRespawns();
        // Bread put in slot 5, where the grave's diamonds belong.
        owner.getInventory().setItem(5, new ItemStack(Items.BREAD, 3));
        assertEquals(InteractionResult.CONSUME, click(grave, owner, true));

        assertTrue(owner.getInventory().getItem(0).is(Items.DIAMOND_SWORD));
        assertEquals(40, owner.getInventory().getItem(5).getCount());
        assertTrue(owner.getInventory().getItem(36).is(Items.DIAMOND_HELMET));
        assertTrue(owner.getInventory().getItem(40).is(Items.SHIELD));
        assertEquals(2, owner.getInventory().getSelectedSlot());
        // The exact restore puts the diamonds back in slot 5, yet all 3 bread are still in the
        // inventory.
        assertEquals(3, count(owner.getInventory(), Items.BREAD));
        // A full retrieve also removes the grave compass.
        assertEquals(0, count(owner.getInventory(), Items.COMPASS));
        assertEquals(28, GraveExperience.capture(owner));
        assertEquals(List.of("All items retrieved from the grave."), texts(owner.actionBar));
        assertTrue(grave.isRemoved());
    }

    @Test
    void exactRetrieveDropsDisplacedLootThatNoLongerFits() {
        steveDiesAndRespawns();
        // Slots 0 to 35 all hold stone, so putting back the sword and diamonds displaces two stone
        // stacks, which are dropped.
        fillMain(owner, 36);
        click(grave, owner, true);
        assertTrue(owner.getInventory().getItem(0).is(Items.DIAMOND_SWORD));
        assertEquals(2, level.droppedItems.size());
        assertTrue(level.droppedItems.get(0).is(Items.STONE));
    }

    @Test
    void looseRetrieveKeepsOrDropsTheOverflow() {
        steveDiesAndRespawns();
        config().retrieval.restoreExactInventoryLayout = false;
        // Only slot 35 stays free; the loose retrieve puts the sword there, and the 40 diamonds
        // stay in the grave.
        fillMain(owner, 35);
        click(grave, owner, true);
        assertTrue(owner.getInventory().getItem(35).is(Items.DIAMOND_SWORD));
        assertEquals(40, grave.getStoredStack(5).getCount());
        assertEquals(List.of("Some items are still in the grave."), texts(owner.actionBar));
        // The grave stays while items remain in it.
        assertFalse(grave.isRemoved());

        config().retrieval.dropOverflowOnQuickRetrieve = true;
        click(grave, owner, true);
        // With dropOverflowOnQuickRetrieve on, the second click drops the leftovers, bringing the
        // level to three drops and emptying the grave.
        assertEquals(3, level.droppedItems.size());
        assertEquals("All items retrieved from the grave.", texts(owner.actionBar).get(1));
        assertTrue(grave.isRemoved());
    }

    @Test
    void quickRetrieveOnAnEmptiedGraveSaysNothingCouldBeRetrieved() {
        // Waiting for the timer keeps the emptied grave in the world so that it can be clicked a
        // second time.
        config().despawn.waitForTimerWhenEmpty = true;
        steveDiesAndRespawns();
        click(grave, owner, true);
        click(grave, owner, true);
        assertEquals("Nothing could be retrieved from the grave.", texts(owner.actionBar).get(1));
    }

    @Test
    void experienceOnlyGravePaysTheOwnerOnClickAndDisappears() {
        ServerPlayer learner = join("Learner");
        learner.experienceLevel = 3;
        // The grave stores 27 + round(10/13 × 13) = 37 points, since pointsForLevel(3) is 13.
        learner.experienceProgress = 10.0F / 13.0F;
        GraveEntity experienceOnly = kill(learner);
        ServerPlayer respawned = server.getPlayerList().respawn(learner);
        assertEquals(InteractionResult.CONSUME, click(experienceOnly, respawned, false));
        // The respawned owner ends with 19 points from the 37 stored.
        assertEquals(19, GraveExperience.capture(respawned));
        assertTrue(experienceOnly.isRemoved());
        // A grave holding only experience pays out on a plain click and opens no screen.
        assertNull(respawned.containerMenu);
    }

    @Test
    void onlyTheOwnerClaimsExperienceUnlessConfiguredOtherwise() {
        config().protection.ownerOnlyAccess = false;
        ServerPlayer learner = join("Learner");
        learner.experienceLevel = 3;
        GraveEntity experienceOnly = kill(learner);
        ServerPlayer alex = join("Alex");
        // Alex may open the screen but gets no experience while onlyOwnerCanClaim is on, so the
        // grave stays.
        click(experienceOnly, alex, false);
        assertEquals(0, GraveExperience.capture(alex));
        assertFalse(experienceOnly.isRemoved());
        // Closes the screen opened above before the next click.
        alex.closeContainer();

        config().experience.onlyOwnerCanClaim = false;
        click(experienceOnly, alex, false);
        // With owner-only claiming off, Alex receives 14 of the 27 stored points, and the grave
        // goes.
        assertEquals(14, GraveExperience.capture(alex));
        assertTrue(experienceOnly.isRemoved());
    }
}
