// Stand-in for the host (Brigadier): only what AdminLock and the stand-in server call.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;

/** A parsed input: what matched so far, and the reader positioned after it. */
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader) {
        this.context = context;
        this.reader = reader;
    }

    public CommandContextBuilder<S> getContext() { return context; }

    public ImmutableStringReader getReader() { return reader; }
}
