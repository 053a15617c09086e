// Stand-in for the host (Brigadier): only what AdminLock and the stand-in server call.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    boolean canRead();
}
