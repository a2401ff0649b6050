// Stand-in for part of Minecraft (the game cannot be had here): the default skins, picked from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID uuid) {
        int index = Math.floorMod(uuid.hashCode(), NAMES.length * 2);
        return skin(NAMES[index % NAMES.length], index < NAMES.length ? PlayerModelType.SLIM : PlayerModelType.WIDE);
    }

    public static PlayerSkin getDefaultSkin() {
        return skin("steve", PlayerModelType.WIDE);
    }

    private static PlayerSkin skin(String name, PlayerModelType model) {
        String folder = model == PlayerModelType.SLIM ? "slim/" : "wide/";
        return new PlayerSkin(new PlayerSkin.Texture(Identifier.withDefaultNamespace("entity/player/" + folder + name)), model);
    }
}
