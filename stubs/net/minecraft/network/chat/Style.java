// Stand-in for part of Minecraft (the game cannot be had here): a text style (bold flag and color).
package net.minecraft.network.chat;

public record Style(Boolean bold, Integer color) {
    public static final Style EMPTY = new Style(null, null);

    public Style withBold(Boolean bold) {
        return new Style(bold, color);
    }

    public Style withColor(int color) {
        return new Style(bold, color);
    }
}
