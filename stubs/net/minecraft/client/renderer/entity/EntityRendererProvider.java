// Stand-in for part of Minecraft (the game cannot be had here): makes an entity renderer; its context bakes the model layers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final Map<Identifier, ModelPart> bakedLayers = new HashMap<>();

        /**
         * Each layer is baked once; the player layers give the player part tree.
         */
        public ModelPart bakeLayer(Identifier layer) {
            if (!layer.equals(ModelLayers.PLAYER) && !layer.equals(ModelLayers.PLAYER_SLIM)) {
                throw new IllegalArgumentException("No model for layer " + layer);
            }
            return bakedLayers.computeIfAbsent(layer, key -> new ModelPart(Map.of(
                    "head", limb("hat"), "body", limb("jacket"),
                    "left_arm", limb("left_sleeve"), "right_arm", limb("right_sleeve"),
                    "left_leg", limb("left_pants"), "right_leg", limb("right_pants"))));
        }

        private static ModelPart limb(String overlay) {
            return new ModelPart(Map.of(overlay, new ModelPart(Map.of())));
        }
    }
}
