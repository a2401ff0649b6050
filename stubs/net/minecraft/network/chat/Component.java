// Stand-in for part of Minecraft (the game cannot be had here): a chat text, literal or translated through the language files.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final Object[] args;
    private Style style = Style.EMPTY;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg)).toArray();
        // This stub uses String.format, while Minecraft parses only %s, %n$s and %% in the
        // translated text.
        return String.format(Language.getInstance().getOrDefault(text), shown);
    }

    @Override
    public String toString() {
        return getString();
    }
}
