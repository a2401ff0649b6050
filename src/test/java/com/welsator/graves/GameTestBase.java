/*
 * Shared fixture for the grave tests. JUnit runs boot once per test class. Before each test,
 * newGame reloads the config from a fresh temporary directory and creates a new server and
 * overworld, so config edits and world state do not carry over between tests. The helpers join
 * players, kill them and fetch the resulting grave, click graves, count items and advance server
 * ticks.
 */
package com.welsator.graves;

import com.welsator.graves.config.GraveConfig;
import com.welsator.graves.entity.GraveEntity;
import com.welsator.graves.entity.GraveLocatorCompass;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the loader once (entrypoints, mixins), then gives each test default config and a new server.
 */
abstract class GameTestBase {
    /**
     * JUnit supplies a new empty directory per test, so GraveConfig.load starts from defaults
     * unless a test writes graves.json there first.
     */
    @TempDir
    Path configDir;
    MinecraftServer server;
    ServerLevel level;

    @BeforeAll
    static void boot() {
        Launcher.boot();
    }

    @BeforeEach
    void newGame() {
        // Reloading here resets what config() returns before every test.
        GraveConfig.load(configDir);
        server = new MinecraftServer();
        level = server.overworld();
    }

    static GraveConfig config() {
        return GravesMod.getConfig();
    }

    ServerPlayer join(String name) {
        // The UUID is derived from the name's bytes, so the same name always gives the same UUID,
        // and names differing in case give different UUIDs.
        ServerPlayer player = new ServerPlayer(level, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        server.getPlayerList().placeNewPlayer(player);
        // Every joined player starts in block (10, 70, -4), facing yaw 90.
        player.snapTo(10.5D, 70.0D, -3.5D, 90.0F, 0.0F);
        return player;
    }

    /**
     * A sword in slot 0, 40 diamonds in slot 5, a helmet in slot 36, a shield in the offhand, slot 2
     * selected and 5 levels.
     */
    static void equip(ServerPlayer player) {
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        player.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 40));
        player.getInventory().setItem(36, new ItemStack(Items.DIAMOND_HELMET));
        player.getInventory().setItem(40, new ItemStack(Items.SHIELD));
        player.getInventory().setSelectedSlot(2);
        player.experienceLevel = 5;
    }

    GraveEntity kill(ServerPlayer player) {
        player.die(new DamageSource("generic"));
        // Returns null when the death produced no grave.
        return GraveLocatorCompass.findLatestGrave(server, player.getUUID());
    }

    static InteractionResult click(GraveEntity grave, ServerPlayer player, boolean sneaking) {
        // The sneaking flag selects the shift-click path, which is quick retrieve in the tests.
        player.setShiftKeyDown(sneaking);
        return grave.interact(player, InteractionHand.MAIN_HAND, Vec3.ZERO);
    }

    /**
     * How many of the item the inventory holds, over all its slots.
     */
    static int count(Inventory inventory, Item item) {
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            // Sums stack counts over every container slot, including the armor and offhand slots.
            count += inventory.getItem(slot).is(item) ? inventory.getItem(slot).getCount() : 0;
        }
        return count;
    }

    static List<String> texts(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each call advances one server tick. The tests count 1200 ticks per minute.
            server.tickServer();
        }
    }
}
