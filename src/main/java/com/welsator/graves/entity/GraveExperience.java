package com.welsator.graves.entity;

import net.minecraft.world.entity.player.Player;

/**
 * Reads a player's experience as points: the points of every full level on the game's level curve
 * plus the progress into the current one.
 */
public final class GraveExperience {
    private GraveExperience() {
    }

    public static int capture(Player player) {
        int points = 0;
        for (int level = 0; level < player.experienceLevel; level++) {
            points += pointsForLevel(level);
        }
        return points + Math.round(player.experienceProgress * pointsForLevel(player.experienceLevel));
    }

    /**
     * Points needed to go from the given level to the next: 7 + 2L below 15, 37 + 5(L - 15) below
     * 30, then 112 + 9(L - 30).
     */
    private static int pointsForLevel(int level) {
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        if (level >= 15) {
            return 37 + (level - 15) * 5;
        }
        return 7 + level * 2;
    }
}
