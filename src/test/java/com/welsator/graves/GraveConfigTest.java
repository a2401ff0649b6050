/*
 * Checks how GraveConfig.load reads graves.json. Values from the file merge over defaults,
 * out-of-range or malformed entries are replaced, and older versions are migrated. Unreadable
 * files fall back to defaults, and the result is written back. Each case reads the outcome through
 * config(), so every load must replace the shared config.
 */
package com.welsator.graves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welsator.graves.config.GraveConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class GraveConfigTest extends GameTestBase {
    private GraveConfig loadFile(String json) throws Exception {
        // Writes the file into this test's temporary directory before loading from it.
        Files.writeString(configDir.resolve("graves.json"), json);
        GraveConfig.load(configDir);
        return config();
    }

    @Test
    void fileValuesMergeOverDefaultsAndAreClampedNormalizedAndWrittenBack() throws Exception {
        GraveConfig loaded = loadFile("""
                {"configVersion": 13, "general": {"despawnTimerMinutes": 99999},
                 "protection": {"unlockAfterMinutes": 0, "ownerOnlyAccess": false},
                 "visual": {"ownerNameColorHex": " f7b733 ", "timerColorHex": "#FFF", "hologramLineSpacing": 5.0},
                 "corpse": {"scale": 0.1, "randomPoseCount": 9}, "experience": {"restorePercent": 0.25},
                 "myOwnKey": {"kept": true}}""");
        // 99999 is above the allowed range and is clamped to 10080.
        assertEquals(10080, loaded.general.despawnTimerMinutes);
        // A value of 0 is replaced with 15.
        assertEquals(15, loaded.protection.unlockAfterMinutes);
        assertFalse(loaded.protection.ownerOnlyAccess);
        // A key missing from the file keeps its default.
        assertTrue(loaded.protection.unlockWhenDespawnTimerExpires);
        // The color is trimmed, upper-cased and given a leading hash.
        assertEquals("#F7B733", loaded.visual.ownerNameColorHex);
        // A three-digit color is rejected and takes the default.
        assertEquals("#7EF9FF", loaded.visual.timerColorHex);
        // Spacing 5.0, scale 0.1 and pose count 9 are each replaced with 0.60, 0.75 and 1.
        assertEquals(0.60F, loaded.visual.hologramLineSpacing);
        assertEquals(0.75F, loaded.corpse.scale);
        assertEquals(1, loaded.corpse.randomPoseCount);
        assertEquals(0.25F, loaded.experience.restorePercent);

        String written = Files.readString(configDir.resolve("graves.json"));
        // The written file carries the clamped and normalized values, plus keys the input lacked,
        // such as smartDespawn.
        assertTrue(written.contains("\"despawnTimerMinutes\": 10080"), written);
        assertTrue(written.contains("\"ownerNameColorHex\": \"#F7B733\""), written);
        assertTrue(written.contains("\"smartDespawn\": true"), written);
    }

    @Test
    void olderConfigVersionResetsCorpseAndVisualLayoutButKeepsColors() throws Exception {
        String file = """
                {"configVersion": %s, "corpse": {"scale": 1.9, "headPitchDegrees": 45.0},
                 "visual": {"showNametag": false, "enableFallingAnimation": false, "ownerNameColorHex": "#112233", "playSpawnSound": false}}""";
        // Version 13 is current, so custom corpse and visual values are kept.
        GraveConfig current = loadFile(file.formatted(13));
        assertEquals(1.9F, current.corpse.scale);
        assertFalse(current.visual.showNametag);

        // For "null" the key is stripped, so the file has no version. Both cases reset the corpse
        // and visual layout but keep the color and playSpawnSound, and the version becomes 13.
        for (String version : new String[] {"12", "null"}) {
            GraveConfig migrated = loadFile(file.formatted(version).replace("\"configVersion\": null,", ""));
            assertEquals(1.65F, migrated.corpse.scale);
            assertEquals(20.0F, migrated.corpse.headPitchDegrees);
            assertTrue(migrated.visual.showNametag);
            assertTrue(migrated.visual.enableFallingAnimation);
            assertEquals("#112233", migrated.visual.ownerNameColorHex);
            assertFalse(migrated.visual.playSpawnSound);
            assertEquals(13, migrated.configVersion);
        }
    }

    @Test
    void unreadableFileFallsBackToDefaults() throws Exception {
        // Malformed JSON, an array root, a text version and a text number. Setting the timer to 5
        // first shows that load replaces rather than keeps the earlier config.
        for (String broken : new String[] {"{not json", "[1, 2]", "{\"configVersion\": \"new\"}", "{\"general\": {\"despawnTimerMinutes\": \"soon\"}}"}) {
            config().general.despawnTimerMinutes = 5;
            GraveConfig loaded = loadFile(broken);
            assertEquals(30, loaded.general.despawnTimerMinutes, broken);
            assertTrue(loaded.protection.ownerOnlyAccess);
        }

        // In the loader's own config directory, a broken file must stay unchanged after the server
        // stops.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("graves.json");
        Files.writeString(file, "{not json");
        GraveConfig.load(file.getParent());
        server.stopServer();
        assertEquals("{not json", Files.readString(file));
    }

    @Test
    void nullSectionsAreReplacedByDefaults() throws Exception {
        // Explicit null sections become default sections, and they are written out as full
        // objects.
        GraveConfig loaded = loadFile("{\"configVersion\": 13, \"retrieval\": null, \"despawn\": null}");
        assertTrue(loaded.retrieval.allowGuiOpen);
        assertTrue(loaded.despawn.smartDespawn);
        assertTrue(Files.readString(configDir.resolve("graves.json")).contains("\"retrieval\": {"));
    }
}
