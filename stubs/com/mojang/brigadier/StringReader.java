// Stand-in for the host (Brigadier): only what AdminLock and the stand-in server call.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader implements ImmutableStringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    @Override
    public String getString() { return string; }

    @Override
    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    /** Letters, digits and _ - . + up to the first other character. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquoted(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** A "quoted value" (or 'quoted', with backslash escapes), else an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) return readUnquotedString();
        char quote = string.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            // Brigadier accepts only the quote or a backslash after \ and throws otherwise; this
            // stub keeps any character.
            if (c == '\\' && canRead()) out.append(string.charAt(cursor++));
            else if (c == quote) return out.toString();
            else out.append(c);
        }
        throw new CommandSyntaxException("Falta cerrar las comillas.");
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
