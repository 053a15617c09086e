// Stand-in for the host (Brigadier): only what AdminLock and the stand-in server call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    /** Holds the registered commands as its children; its own name is never read. */
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // Registering a name again replaces the earlier command here, whereas Brigadier merges the
        // two.
        root.addChild(node);
        return node;
    }

    /** Follows the first usable child that reads each space-separated part, as far as it can. */
    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            if (node != root) {
                if (reader.peek() != ' ') break;
                reader.skip();
            }
            CommandNode<S> next = null;
            // The first usable child that parses wins, in registration order. Brigadier instead
            // prefers a literal that matches the next word and keeps the best of several parses.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                int before = reader.getCursor();
                try {
                    child.parse(reader, context);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException ignored) {
                }
                reader.setCursor(before);
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            node = next;
            context.withCommand(node.getCommand());
        }
        return new ParseResults<>(context, reader);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead() || parse.getContext().getCommand() == null) {
            throw new CommandSyntaxException("Comando desconocido o incompleto: " + parse.getReader().getString());
        }
        return parse.getContext().getCommand().run(parse.getContext().build());
    }
}
