// Stand-in for part of Minecraft (the game cannot be had here): the base of entity renderers: extracts position, age, light, camera distance and name tag, and draws the name tag.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    private static final int FULL_BRIGHT = 0xF000F0;
    protected final EntityRendererProvider.Context context;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.context = context;
    }

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        // Light is always full bright in this stub, while Minecraft reads the block and sky light
        // at the entity's position.
        state.lightCoords = FULL_BRIGHT;
        Vec3 camera = Minecraft.getInstance().cameraPosition;
        state.distanceToCameraSq = (state.x - camera.x) * (state.x - camera.x) + (state.y - camera.y) * (state.y - camera.y) + (state.z - camera.z) * (state.z - camera.z);
        state.nameTag = entity.shouldShowName() ? entity.getName() : null;
        state.nameTagAttachment = new Vec3(0.0D, entity.getType().getDimensions().height() + 0.5D, 0.0D);
        state.shadowRadius = getShadowRadius(state);
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        if (state.nameTag != null) {
            submitNodeCollector.submitNameTag(poseStack, state.nameTagAttachment, 0, state.nameTag, true, state.lightCoords, state.distanceToCameraSq, cameraRenderState);
        }
    }

    protected float getShadowRadius(S state) {
        // This stub always gives 0, while Minecraft returns the renderer's shadowRadius field.
        return 0.0F;
    }

    protected float getShadowStrength(S state) {
        return 1.0F;
    }
}
