/*
 * Checks what the mod's startup left behind after the test base has booted it: a config file on
 * disk, the grave entity type registered as graves:grave with a client renderer factory,
 * DeathSnapshotAccess on what join returns, and version 1.0.0 as read from fabric.mod.json. It
 * then checks that stopping the server writes the in-memory config back to disk.
 */
package com.welsator.graves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsator.graves.config.GraveConfig;
import com.welsator.graves.entity.DeathSnapshotAccess;
import com.welsator.graves.entity.GraveEntities;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class StartTest extends GameTestBase {
    @Test
    void startRegistersEverythingAndServerStopSavesTheConfig() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("graves.json");
        assertTrue(Files.exists(file));
        assertSame(GraveEntities.GRAVE, BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("graves", "grave")));
        assertNotNull(EntityRendererRegistry.get(GraveEntities.GRAVE));
        assertInstanceOf(DeathSnapshotAccess.class, join("Steve"));
        assertEquals("1.0.0", FabricLoader.getInstance().getModContainer("graves").orElseThrow().getMetadata().getVersion().getFriendlyString());

        // The file is deleted and a setting changed before the stop. The reload can then only see
        // 77 if the server-stopped path wrote the current config anew.
        Files.delete(file);
        config().general.despawnTimerMinutes = 77;
        server.stopServer();
        GraveConfig.load(file.getParent());
        assertEquals(77, config().general.despawnTimerMinutes);
    }
}
