// Stand-in for part of Minecraft (the game cannot be had here): collects what a frame submits (model parts with their pose, name tags with position), so it can be read back.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeCollector {
    public final List<ModelPartNode> modelParts = new ArrayList<>();
    public final List<NameTagNode> nameTags = new ArrayList<>();

    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, Object sprite) {
        modelParts.add(new ModelPartNode(part, new Matrix4f(poseStack.last()), renderType, light, overlay));
    }

    /**
     * Name tags further than 64 blocks from the camera are not drawn.
     */
    public void submitNameTag(PoseStack poseStack, Vec3 attachment, int offset, Component text, boolean seeThrough, int light,
            double distanceToCameraSq, CameraRenderState camera) {
        if (distanceToCameraSq <= 4096.0D) {
            Vector3f position = poseStack.last().transformPosition((float) attachment.x, (float) attachment.y, (float) attachment.z, new Vector3f());
            nameTags.add(new NameTagNode(text, position, seeThrough, light));
        }
    }

    public record ModelPartNode(ModelPart part, Matrix4f pose, RenderType renderType, int light, int overlay) {
    }

    public record NameTagNode(Component text, Vector3f position, boolean seeThrough, int light) {
    }
}
