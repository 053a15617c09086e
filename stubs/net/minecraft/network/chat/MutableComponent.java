// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) { this.text = text; }

    /** The console shows no colours, so the style is dropped. */
    public MutableComponent m_130940_(ChatFormatting format) { return this; }

    @Override
    public String getString() { return text; }
}
