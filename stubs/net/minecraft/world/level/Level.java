// Stand-in for part of Minecraft (the game cannot be had here): a level: its entities, blocks, game time, and what it drew, played and dropped.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Records particles, sounds, dropped items and dropped experience in public lists and a counter
 * instead of showing or spawning them. Blocks live in a map, so any position never set reads as
 * air.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public final List<Identifier> particles = new ArrayList<>();
    public final List<Identifier> sounds = new ArrayList<>();
    public final List<ItemStack> droppedItems = new ArrayList<>();
    public int droppedExperience;
    protected final Random random = new Random();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinY() {
        // Fixed at -64 in every dimension, while Minecraft takes it from the dimension type, which
        // gives 0 for the Nether.
        return -64;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entity.level() != this || entities.contains(entity)) {
            return false;
        }
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /**
     * One game tick: time advances and every entity still in the level ticks.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /**
     * The position just above the highest non-air block of the column, or the minimum Y when the
     * column holds none.
     */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored and every non-air block counts, whereas Minecraft's
        // heightmap types differ in which blocks they count.
        int top = getMinY();
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos at = block.getKey();
            if (at.getX() == pos.getX() && at.getZ() == pos.getZ() && !block.getValue().isAir()) {
                top = Math.max(top, at.getY() + 1);
            }
        }
        return new BlockPos(pos.getX(), top, pos.getZ());
    }

    public void addParticle(Identifier type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(type);
    }

    public void playSound(Player except, double x, double y, double z, Identifier sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }
}
