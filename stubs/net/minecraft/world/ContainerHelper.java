// Stand-in for part of Minecraft (the game cannot be had here): saving and loading a list of stacks, one child per filled slot.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                items.get(slot).save(output.child("Slot" + slot));
            }
        }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (int slot = 0; slot < items.size(); slot++) {
            int index = slot;
            input.child("Slot" + slot).ifPresent(stack -> items.set(index, ItemStack.load(stack)));
        }
    }
}
