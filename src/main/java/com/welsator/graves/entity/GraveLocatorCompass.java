/*
 * Gives a player a named compass that points at their most recent grave, and removes such
 * compasses again. The grave is found by scanning every entity in every server level for graves
 * the player owns, and the compass aims at the grave's block through a lodestone tracker. Each
 * compass carries a custom-data marker with the owner and grave UUIDs. Removal deletes any compass
 * that has this marker or the grave compass name, and every give clears older ones first.
 */
package com.welsator.graves.entity;

import com.welsator.graves.GravesMod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;

public final class GraveLocatorCompass {
    /**
     * This boolean key in the compass's custom data is what marks a compass for removal.
     */
    private static final String GRAVE_COMPASS_MARKER = "GravesLocatorCompass";

    private GraveLocatorCompass() {
    }

    public static void giveForLatestGrave(ServerPlayer player) {
        if (!GravesMod.getConfig().locator.giveCompass) {
            return;
        }

        GraveEntity grave = findLatestGrave(player.level().getServer(), player.getUUID());
        if (grave == null) {
            return;
        }

        // Older compasses are cleared before the new one is added, so only the newest grave is
        // tracked.
        clearAllLocatorCompasses(player);

        ItemStack compass = new ItemStack(Items.COMPASS);
        compass.set(DataComponents.CUSTOM_NAME, Component.translatable("item.graves.grave_compass"));
        // The false flag means the compass does not need a lodestone block at the target, so it
        // keeps pointing at the grave position.
        compass.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(
                Optional.of(GlobalPos.of(grave.level().dimension(), grave.blockPosition())),
                false
        ));
        CompoundTag marker = new CompoundTag();
        marker.putBoolean(GRAVE_COMPASS_MARKER, true);
        marker.putString("GraveOwner", player.getUUID().toString());
        marker.putString("GraveEntity", grave.getUUID().toString());
        compass.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        // Puts the compass into free inventory space, or drops it at the player when there is
        // none.
        player.getInventory().placeItemBackInInventory(compass);
    }

    /**
     * Clears every locator compass the player carries, whichever grave each points at, when the
     * config allows it.
     */
    public static void removeForGrave(ServerPlayer player, GraveEntity grave) {
        if (!GravesMod.getConfig().locator.removeCompassWhenResolved) {
            return;
        }

        clearAllLocatorCompasses(player);
    }

    /**
     * Acts only on the server side, and only when the grave has an owner UUID and that player is
     * online.
     */
    public static void removeForOwnerIfOnline(GraveEntity grave) {
        if (!(grave.level() instanceof ServerLevel serverWorld)) {
            return;
        }

        UUID ownerUuid = grave.getOwnerUuid();
        if (ownerUuid == null) {
            return;
        }

        ServerPlayer owner = serverWorld.getServer().getPlayerList().getPlayer(ownerUuid);
        if (owner != null) {
            removeForGrave(owner, grave);
        }
    }

    /**
     * Returns null when the player owns no grave. Starting from Long.MIN_VALUE lets any grave
     * qualify, and the >= test lets a grave scanned later replace an earlier one with the same
     * death time.
     */
    public static GraveEntity findLatestGrave(MinecraftServer server, UUID playerUuid) {
        GraveEntity latest = null;
        long latestDeathTime = Long.MIN_VALUE;
        for (ServerLevel world : server.getAllLevels()) {
            for (Entity entity : world.getAllEntities()) {
                if (entity instanceof GraveEntity grave
                        && playerUuid.equals(grave.getOwnerUuid())
                        && grave.getDeathTime() >= latestDeathTime) {
                    latest = grave;
                    latestDeathTime = grave.getDeathTime();
                }
            }
        }
        return latest;
    }

    /**
     * Builds a title-cased name from the dimension id's path, so 'the_nether' gives 'The Nether'.
     * Empty pieces from repeated underscores are skipped; if nothing is left, the full id string
     * is returned.
     */
    public static String formatDimension(Level world) {
        String path = world.dimension().identifier().getPath().replace('_', ' ');
        String[] pieces = path.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String piece : pieces) {
            if (piece.isEmpty()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(piece.charAt(0)));
            if (piece.length() > 1) {
                builder.append(piece.substring(1));
            }
        }
        return builder.isEmpty() ? world.dimension().identifier().toString() : builder.toString();
    }

    /**
     * True only for a compass that has a lodestone target, a custom name whose text equals the
     * grave compass name, and a target equal to the given position.
     */
    private static boolean isLocatorForTarget(ItemStack stack, GlobalPos target) {
        if (!stack.is(Items.COMPASS)) {
            return false;
        }
        LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        if (tracker == null || tracker.target().isEmpty()) {
            return false;
        }
        Component customName = stack.get(DataComponents.CUSTOM_NAME);
        if (customName == null || !customName.getString().equals(Component.translatable("item.graves.grave_compass").getString())) {
            return false;
        }
        return tracker.target().get().equals(target);
    }

    /**
     * A compass is removed if its custom data has the marker set or its name text matches the
     * grave compass name, so a plain compass renamed to that text is removed too. setChanged runs
     * once after the scan.
     */
    private static void clearAllLocatorCompasses(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(Items.COMPASS)) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                Component customName = stack.get(DataComponents.CUSTOM_NAME);
                boolean legacyNamedCompass = customName != null
                        && customName.getString().equals(Component.translatable("item.graves.grave_compass").getString());
                boolean markedCompass = customData != null && customData.copyTag().getBooleanOr(GRAVE_COMPASS_MARKER, false);
                if (markedCompass || legacyNamedCompass) {
                    inventory.setItem(slot, ItemStack.EMPTY);
                }
            }
        }
        inventory.setChanged();
    }
}
