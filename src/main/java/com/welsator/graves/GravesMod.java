/*
 * Common entry point that loads graves.json from the config directory, registers the grave
 * entities and saves the config whenever a server stops. It then logs the mod's version and the
 * despawn timer in effect.
 */
package com.welsator.graves;

import com.welsator.graves.config.GraveConfig;
import com.welsator.graves.entity.GraveEntities;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GravesMod implements ModInitializer {
	public static final String MOD_ID = "graves";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Config is loaded first, so the timer logged at the end of this method comes from the
		// file and not from the built-in defaults.
		GraveConfig.load(FabricLoader.getInstance().getConfigDir());
		GraveEntities.register();
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> GraveConfig.save(FabricLoader.getInstance().getConfigDir()));
		String modVersion = FabricLoader.getInstance()
				.getModContainer(MOD_ID)
				.map(container -> container.getMetadata().getVersion().getFriendlyString())
				.orElse("unknown");
		LOGGER.info("Initialized {} v{} with grave despawn timer {} minutes", MOD_ID, modVersion, getConfig().general.despawnTimerMinutes);
	}

	/**
	 * Calls GraveConfig.get each time, so callers see the object installed by the latest load.
	 */
	public static GraveConfig getConfig() {
		return GraveConfig.get();
	}
}
