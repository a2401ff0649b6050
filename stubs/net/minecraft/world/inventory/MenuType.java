// Stand-in for part of Minecraft (the game cannot be had here): menu kinds.
package net.minecraft.world.inventory;

public record MenuType<T extends AbstractContainerMenu>(String name) {
    public static final MenuType<ChestMenu> GENERIC_9x5 = new MenuType<>("generic_9x5");
}
