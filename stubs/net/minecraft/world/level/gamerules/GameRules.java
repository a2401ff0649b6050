// Stand-in for part of Minecraft (the game cannot be had here): a level's game rules.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Rule<Boolean> KEEP_INVENTORY = new Rule<>("keep_inventory", Boolean.class, false);
    private final Map<Rule<?>, Object> values = new HashMap<>();

    public <T> T get(Rule<T> rule) {
        return rule.type().cast(values.getOrDefault(rule, rule.defaultValue()));
    }

    public <T> void set(Rule<T> rule, T value) {
        values.put(rule, value);
    }

    public record Rule<T>(String name, Class<T> type, T defaultValue) {
    }
}
