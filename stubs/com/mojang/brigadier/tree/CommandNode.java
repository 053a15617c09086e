// Stand-in for the host (Brigadier): only what AdminLock and the stand-in server call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's part of the input into the context, or throws when it doesn't match. */
    public abstract void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    /**
     * A same-named child replaces the old one here; Brigadier merges into it.
     */
    public void addChild(CommandNode<S> node) { children.put(node.getName(), node); }
}
