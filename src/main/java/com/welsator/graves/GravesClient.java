/*
 * Client-only setup that attaches the grave entity renderer to the grave entity type and logs that
 * it did so.
 */
package com.welsator.graves;

import com.welsator.graves.entity.GraveEntities;
import com.welsator.graves.entity.GraveEntityRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class GravesClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		EntityRendererRegistry.register(GraveEntities.GRAVE, GraveEntityRenderer::new);
		GravesMod.LOGGER.info("Registered grave client renderer for 26.1.2");
	}
}
