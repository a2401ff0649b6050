// Stand-in for part of Minecraft (the game cannot be had here): a block state, named by its block.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.Identifier;

public record BlockState(Identifier block) {
    public static final BlockState AIR = new BlockState(Identifier.withDefaultNamespace("air"));
    public static final BlockState STONE = new BlockState(Identifier.withDefaultNamespace("stone"));

    public boolean isAir() {
        return this.equals(AIR);
    }
}
