/*
 * Holds the mod's settings in one shared static instance that is stored in graves.json as
 * pretty-printed JSON through Gson. load lays the file's values over a JSON tree of defaults and
 * deserializes the result. It resets corpse and visual settings for older files, and validate then
 * clamps and normalizes every value before save rewrites the file. A failed load keeps defaults in
 * memory and sets a flag that stops save from writing until a later load succeeds. The nested
 * section classes group the settings, and their public field names are the JSON keys.
 */
package com.welsator.graves.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraveConfig {
	/**
	 * validate stamps this onto every loaded config, and a file whose configVersion is missing or
	 * lower than this has its corpse and some visual settings reset during load.
	 */
	private static final int CURRENT_CONFIG_VERSION = 13;
	private static final Logger LOGGER = LoggerFactory.getLogger("graves-config");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "graves.json";

	/**
	 * Starts as defaults so get works before load. load replaces the object instead of changing
	 * it, so a reference taken earlier keeps the old values.
	 */
	private static GraveConfig INSTANCE = new GraveConfig();
	// Set while the file on disk failed to load, so the defaults in use are not saved over it.
	private static boolean loadFailed;

	/**
	 * Gson reads and writes these public fields under their own names, so renaming a field changes
	 * its JSON key and the old value is no longer picked up.
	 */
	public int configVersion = CURRENT_CONFIG_VERSION;
	public General general = new General();
	public Protection protection = new Protection();
	public Visual visual = new Visual();
	public Corpse corpse = new Corpse();
	public Retrieval retrieval = new Retrieval();
	public Locator locator = new Locator();
	public Experience experience = new Experience();
	public Despawn despawn = new Despawn();
	public Compatibility compatibility = new Compatibility();

	public static GraveConfig get() {
		return INSTANCE;
	}

	public static void load(Path configDir) {
		Path configPath = configDir.resolve(FILE_NAME);

		try {
			Files.createDirectories(configDir);
			if (Files.exists(configPath)) {
				try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
					// Serializing a fresh instance gives a tree holding every current key at its
					// default value, so any key absent from the file keeps its default after the
					// merge.
					JsonObject defaults = GSON.toJsonTree(new GraveConfig()).getAsJsonObject();
					// This throws if the file is not a JSON object, for example an array or an
					// empty file, and the catch below then keeps defaults and leaves the file
					// alone.
					JsonObject existing = JsonParser.parseReader(reader).getAsJsonObject();
					// The version is read before merging because the merged tree would carry the
					// current version from the defaults. For example, a file with configVersion
					// 12, or with no version, triggers the reset, while 13 does not; a non-numeric
					// version throws.
					boolean shouldMigrateCorpsePose = !existing.has("configVersion") || existing.get("configVersion").getAsInt() < CURRENT_CONFIG_VERSION;
					mergeJson(defaults, existing);
					// Gson skips keys with no matching field, so obsolete keys copied in by the
					// merge disappear when save rewrites the file. A value of the wrong type, such
					// as a string where a section object belongs, makes this throw and the load
					// fail.
					GraveConfig loaded = GSON.fromJson(defaults, GraveConfig.class);
					INSTANCE = loaded != null ? loaded : new GraveConfig();
					if (shouldMigrateCorpsePose) {
						INSTANCE.applyUpdatedCorpseAndVisualDefaults();
					}
				}
			} else {
				INSTANCE = new GraveConfig();
			}

			// Both branches pass through validation and the rewrite, so a missing file is created
			// with defaults and an existing file is rewritten with bounded values, normalized
			// colors and the current version.
			INSTANCE.validate();
			// The flag is cleared before saving, so a successful reload turns writes back on after
			// an earlier failure. save logs its own errors, so a failed write does not mark the
			// load as failed.
			loadFailed = false;
			save(configDir);
			LOGGER.info("Loaded grave config from {}", configPath);
		} catch (Exception exception) {
			LOGGER.error("Failed to load grave config, using defaults and leaving the file as it is", exception);
			// This blocks every later save, including the one when the server stops, so the
			// unreadable file is never replaced by defaults.
			loadFailed = true;
			INSTANCE = new GraveConfig();
			INSTANCE.validate();
		}
	}

	/**
	 * Writes the current INSTANCE, whatever directory is passed, unless the last load failed.
	 * Failures are only logged.
	 */
	public static void save(Path configDir) {
		if (loadFailed) {
			return;
		}
		Path configPath = configDir.resolve(FILE_NAME);

		try {
			Files.createDirectories(configDir);
			try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
				GSON.toJson(INSTANCE, writer);
			}
		} catch (Exception exception) {
			LOGGER.error("Failed to save grave config", exception);
		}
	}

	/**
	 * Replaces null sections with defaults, which covers a JSON null in the file, then bounds each
	 * numeric value and normalizes each color.
	 */
	private void validate() {
		if (general == null) {
			general = new General();
		}
		if (protection == null) {
			protection = new Protection();
		}
		if (visual == null) {
			visual = new Visual();
		}
		if (retrieval == null) {
			retrieval = new Retrieval();
		}
		if (locator == null) {
			locator = new Locator();
		}
		if (corpse == null) {
			corpse = new Corpse();
		}
		if (experience == null) {
			experience = new Experience();
		}
		if (despawn == null) {
			despawn = new Despawn();
		}
		if (compatibility == null) {
			compatibility = new Compatibility();
		}

		configVersion = CURRENT_CONFIG_VERSION;
		// 7 * 24 * 60 is 10080, the minutes in a week, so the timer stays between one minute and
		// one week; 0 becomes 1 and 20000 becomes 10080.
		general.despawnTimerMinutes = Math.max(1, Math.min(general.despawnTimerMinutes, 7 * 24 * 60));
		protection.unlockAfterMinutes = Math.max(0, Math.min(protection.unlockAfterMinutes, 7 * 24 * 60));
		// Zero is mapped to 15, so the stored value always ends up between 1 and 10080; for
		// example, -5 clamps to 0 and then becomes 15.
		if (protection.unlockAfterMinutes == 0) {
			protection.unlockAfterMinutes = 15;
		}
		// clamp uses the fallback only for NaN, and any other out-of-range value, infinity
		// included, snaps to the nearer bound; for example, a corpse scale of 5.0 becomes 2.0.
		visual.hologramVerticalOffset = clamp(visual.hologramVerticalOffset, -0.25F, 1.5F, 0.4F);
		visual.hologramLineSpacing = clamp(visual.hologramLineSpacing, 0.08F, 0.60F, 0.26F);
		visual.hologramSecondaryScale = clamp(visual.hologramSecondaryScale, 0.50F, 1.50F, 1.0F);
		visual.ownerNameColorHex = normalizeColor(visual.ownerNameColorHex, "#F7B733");
		visual.timerColorHex = normalizeColor(visual.timerColorHex, "#7EF9FF");
		visual.protectionLockedColorHex = normalizeColor(visual.protectionLockedColorHex, "#FF6565");
		visual.protectionUnlockedColorHex = normalizeColor(visual.protectionUnlockedColorHex, "#8CFFB0");
		corpse.scale = clamp(corpse.scale, 0.75F, 2.0F, 1.65F);
		corpse.verticalOffset = clamp(corpse.verticalOffset, -1.0F, 1.0F, 0.22F);
		corpse.fallLiftHeight = clamp(corpse.fallLiftHeight, 0.0F, 2.0F, 1.05F);
		corpse.fallAnimationTicks = clamp(corpse.fallAnimationTicks, 1.0F, 80.0F, 16.0F);
		corpse.flatRotationDegrees = clamp(corpse.flatRotationDegrees, 45.0F, 140.0F, 98.0F);
		corpse.sideRollDegrees = clamp(corpse.sideRollDegrees, -45.0F, 45.0F, -14.0F);
		corpse.yawOffsetDegrees = clamp(corpse.yawOffsetDegrees, -90.0F, 90.0F, -18.0F);
		corpse.shadowRadius = clamp(corpse.shadowRadius, 0.0F, 2.0F, 0.78F);
		// Forced to 1 on every load whatever the file says, so editing this value has no lasting
		// effect.
		corpse.randomPoseCount = 1;
		corpse.forwardOffset = clamp(corpse.forwardOffset, -1.5F, 1.5F, 0.0F);
		corpse.sideOffset = clamp(corpse.sideOffset, -1.0F, 1.0F, 0.0F);
		corpse.modelAnchorYOffset = clamp(corpse.modelAnchorYOffset, -2.0F, 1.0F, -0.92F);
		// Kept as a fraction from 0 to 1, so a file value of 50 becomes 1.0.
		experience.restorePercent = clamp(experience.restorePercent, 0.0F, 1.0F, 0.5F);
		corpse.headPitchDegrees = clamp(corpse.headPitchDegrees, -90.0F, 90.0F, 20.0F);
		corpse.headYawDegrees = clamp(corpse.headYawDegrees, -90.0F, 90.0F, -28.0F);
		corpse.headRollDegrees = clamp(corpse.headRollDegrees, -90.0F, 90.0F, -12.0F);
		corpse.bodyPitchDegrees = clamp(corpse.bodyPitchDegrees, -90.0F, 90.0F, 6.0F);
		corpse.bodyRollDegrees = clamp(corpse.bodyRollDegrees, -90.0F, 90.0F, -6.0F);
		corpse.leftArmPitchDegrees = clamp(corpse.leftArmPitchDegrees, -180.0F, 180.0F, -132.0F);
		corpse.leftArmYawDegrees = clamp(corpse.leftArmYawDegrees, -180.0F, 180.0F, 18.0F);
		corpse.leftArmRollDegrees = clamp(corpse.leftArmRollDegrees, -180.0F, 180.0F, -102.0F);
		corpse.rightArmPitchDegrees = clamp(corpse.rightArmPitchDegrees, -180.0F, 180.0F, -84.0F);
		corpse.rightArmYawDegrees = clamp(corpse.rightArmYawDegrees, -180.0F, 180.0F, -14.0F);
		corpse.rightArmRollDegrees = clamp(corpse.rightArmRollDegrees, -180.0F, 180.0F, 86.0F);
		corpse.leftLegPitchDegrees = clamp(corpse.leftLegPitchDegrees, -180.0F, 180.0F, 24.0F);
		corpse.leftLegYawDegrees = clamp(corpse.leftLegYawDegrees, -180.0F, 180.0F, 8.0F);
		corpse.leftLegRollDegrees = clamp(corpse.leftLegRollDegrees, -180.0F, 180.0F, 14.0F);
		corpse.rightLegPitchDegrees = clamp(corpse.rightLegPitchDegrees, -180.0F, 180.0F, -18.0F);
		corpse.rightLegYawDegrees = clamp(corpse.rightLegYawDegrees, -180.0F, 180.0F, -8.0F);
		corpse.rightLegRollDegrees = clamp(corpse.rightLegRollDegrees, -180.0F, 180.0F, -12.0F);
	}

	/**
	 * Gson builds each nested section from its JSON object through the implicit no-arg
	 * constructor. The field initializers provide the defaults for both new instances and the
	 * merge tree.
	 */
	public static final class General {
		public int despawnTimerMinutes = 30;
	}

	public static final class Protection {
		public boolean ownerOnlyAccess = true;
		public boolean unlockWhenDespawnTimerExpires = true;
		/**
		 * validate caps this at 10080 and turns 0 or less into 15.
		 */
		public int unlockAfterMinutes = 15;
	}

	public static final class Visual {
		public boolean showNametag = true;
		public boolean showNametagTimer = true;
		public boolean showProtectionStatusInNametag = true;
		public String ownerNameColorHex = "#F7B733";
		public String timerColorHex = "#7EF9FF";
		public String protectionLockedColorHex = "#FF6565";
		public String protectionUnlockedColorHex = "#8CFFB0";
		public float hologramVerticalOffset = 0.40F;
		public float hologramLineSpacing = 0.26F;
		public float hologramSecondaryScale = 1.0F;
		public boolean spawnSoulParticles = true;
		public boolean playSpawnSound = true;
		public boolean playRetrieveSound = true;
		public boolean enableFallingAnimation = true;
	}

	public static final class Corpse {
		public float scale = 1.65F;
		public float verticalOffset = 0.22F;
		public float fallLiftHeight = 1.05F;
		public float fallAnimationTicks = 16.0F;
		public float flatRotationDegrees = 98.0F;
		public float sideRollDegrees = -14.0F;
		public float yawOffsetDegrees = -18.0F;
		public float shadowRadius = 0.78F;
		public int randomPoseCount = 1;
		public float forwardOffset = 0.0F;
		public float sideOffset = 0.0F;
		public float modelAnchorYOffset = -0.92F;
		public float headPitchDegrees = 20.0F;
		public float headYawDegrees = -28.0F;
		public float headRollDegrees = -12.0F;
		public float bodyPitchDegrees = 6.0F;
		public float bodyRollDegrees = -6.0F;
		public float leftArmPitchDegrees = -132.0F;
		public float leftArmYawDegrees = 18.0F;
		public float leftArmRollDegrees = -102.0F;
		public float rightArmPitchDegrees = -84.0F;
		public float rightArmYawDegrees = -14.0F;
		public float rightArmRollDegrees = 86.0F;
		public float leftLegPitchDegrees = 24.0F;
		public float leftLegYawDegrees = 8.0F;
		public float leftLegRollDegrees = 14.0F;
		public float rightLegPitchDegrees = -18.0F;
		public float rightLegYawDegrees = -8.0F;
		public float rightLegRollDegrees = -12.0F;
	}

	public static final class Retrieval {
		public boolean allowGuiOpen = true;
		public boolean allowQuickShiftRightClick = true;
		public boolean allowItemDeposit = false;
		public boolean dropOverflowOnQuickRetrieve = false;
		public boolean restoreExactInventoryLayout = true;
		public boolean restoreSelectedHotbarSlot = true;
		public boolean preserveRespawnLoot = true;
	}

	public static final class Locator {
		public boolean rescueVoidDeaths = true;
		public boolean sendChatMessage = true;
		public boolean giveCompass = true;
		public boolean removeCompassWhenResolved = true;
	}

	public static final class Experience {
		public boolean preventDropOnDeath = true;
		public boolean storeOnGrave = true;
		public float restorePercent = 0.50F;
		public boolean awardWhenGraveEmptied = true;
		public boolean onlyOwnerCanClaim = true;
	}

	public static final class Despawn {
		public boolean smartDespawn = true;
		public boolean waitForTimerWhenEmpty = false;
	}

	public static final class Compatibility {
		public boolean respectKeepInventoryGameRule = false;
	}

	/**
	 * Math.min and Math.max return NaN when given NaN, so without this check a NaN would pass
	 * through clamping.
	 */
	private static float clamp(float value, float min, float max, float fallback) {
		if (Float.isNaN(value)) {
			return fallback;
		}
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * For example, " f7b733 " trims to f7b733 and returns #F7B733, while "#FFF" or "#GG0000"
	 * returns the fallback.
	 */
	private static String normalizeColor(String value, String fallback) {
		if (value == null) {
			return fallback;
		}

		String trimmed = value.trim();
		if (!trimmed.matches("^#?[0-9a-fA-F]{6}$")) {
			return fallback;
		}

		return trimmed.startsWith("#") ? trimmed.toUpperCase() : "#" + trimmed.toUpperCase();
	}

	/**
	 * Writes the file's values into defaults in place and recurses only where both sides hold an
	 * object. Any other value from the file, a JSON null included, replaces the default, and keys
	 * that defaults lacks are copied across. For example, {"general":{"despawnTimerMinutes":60}}
	 * changes only that number.
	 */
	private static void mergeJson(JsonObject defaults, JsonObject existing) {
		for (String key : existing.keySet()) {
			JsonElement existingValue = existing.get(key);
			if (!defaults.has(key)) {
				defaults.add(key, existingValue);
				continue;
			}

			JsonElement defaultValue = defaults.get(key);
			if (defaultValue.isJsonObject() && existingValue.isJsonObject()) {
				mergeJson(defaultValue.getAsJsonObject(), existingValue.getAsJsonObject());
			} else {
				defaults.add(key, existingValue);
			}
		}
	}

	/**
	 * Replaces every corpse setting with its default and resets the nametag, hologram and
	 * falling-animation options. The visual colors, particles and sounds keep the file's values.
	 * The null check covers a file that sets visual to null.
	 */
	private void applyUpdatedCorpseAndVisualDefaults() {
		corpse = new Corpse();
		if (visual == null) {
			visual = new Visual();
		}
		visual.showNametag = true;
		visual.showNametagTimer = true;
		visual.showProtectionStatusInNametag = true;
		visual.hologramVerticalOffset = 0.40F;
		visual.hologramLineSpacing = 0.26F;
		visual.hologramSecondaryScale = 1.0F;
		visual.enableFallingAnimation = true;
		corpse.scale = 1.65F;
		corpse.randomPoseCount = 1;
		configVersion = CURRENT_CONFIG_VERSION;
	}
}
