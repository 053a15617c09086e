// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft;

/**
 * The host enum has many more formats.
 */
public enum ChatFormatting { GRAY, GREEN, YELLOW, RED }
