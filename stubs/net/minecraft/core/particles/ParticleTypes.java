// Stand-in for part of Minecraft (the game cannot be had here): particle types, named by identifier.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final Identifier SOUL = Identifier.withDefaultNamespace("soul");

    private ParticleTypes() {
    }
}
