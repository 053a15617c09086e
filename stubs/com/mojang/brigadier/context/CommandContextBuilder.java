// Stand-in for the host (Brigadier): only what AdminLock and the stand-in server call.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    /**
     * Stores the bare value, where Brigadier stores a ParsedArgument that also holds its input
     * range.
     */
    public void withArgument(String name, Object value) { arguments.put(name, value); }

    public void withCommand(Command<S> command) { this.command = command; }

    public CommandContext<S> build() { return new CommandContext<>(source, Map.copyOf(arguments)); }
}
