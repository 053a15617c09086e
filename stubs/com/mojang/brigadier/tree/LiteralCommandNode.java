// Stand-in for the host (Brigadier): only what AdminLock and the stand-in server call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        // Unlike Brigadier, this does not check that the literal ends at a space or the end;
        // CommandDispatcher.parse checks that instead.
        if (!reader.getString().startsWith(literal, reader.getCursor())) throw new CommandSyntaxException("Se esperaba " + literal);
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
