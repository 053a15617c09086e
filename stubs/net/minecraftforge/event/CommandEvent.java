// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Event;

/** Posted before a parsed command runs; cancelling it stops the command. */
public class CommandEvent extends Event {
    private final ParseResults<CommandSourceStack> parse;

    public CommandEvent(ParseResults<CommandSourceStack> parse) { this.parse = parse; }

    public ParseResults<CommandSourceStack> getParseResults() { return parse; }
}
