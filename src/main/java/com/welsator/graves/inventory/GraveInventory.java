/*
 * Presents a grave's stored stacks as an editable container. The constructor copies each stored
 * stack into the matching slot, and later edits and closing write the contents back to the grave
 * through syncFromInventory.
 */
package com.welsator.graves.inventory;

import com.welsator.graves.GravesMod;
import com.welsator.graves.entity.GraveEntity;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GraveInventory extends SimpleContainer {
    private final GraveEntity grave;
    /**
     * Stays true while the constructor fills the slots, so the setChanged calls made by
     * super.setItem do not push a half-filled container back to the grave.
     */
    private boolean loading = true;

    public GraveInventory(GraveEntity grave) {
        super(GraveEntity.INVENTORY_SIZE);
        this.grave = grave;

        for (int i = 0; i < getContainerSize(); i++) {
            super.setItem(i, grave.getStoredStack(i).copy());
        }

        loading = false;
    }

    @Override
    public void setChanged() {
        super.setChanged();

        if (!loading) {
            grave.syncFromInventory(this);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the grave entity is removed or the player loses access to it.
        return !grave.isRemoved() && grave.canPlayerAccess(player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Players may retrieve items from all slots, and can deposit items back
        // unless this behavior is disabled in config.
        return GravesMod.getConfig().retrieval.allowItemDeposit;
    }

    @Override
    public void stopOpen(ContainerUser user) {
        super.stopOpen(user);
        // The closing user is passed on only when it is a Player; any other user is passed as
        // null.
        grave.syncFromInventory(this, user instanceof Player player ? player : null);
    }
}
