// Stand-in for part of Minecraft (the game cannot be had here): what an entity renderer extracts for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public int lightCoords;
    public double distanceToCameraSq;
    public float shadowRadius;
    public Component nameTag;
    public Component scoreText;
    public Vec3 nameTagAttachment;
}
