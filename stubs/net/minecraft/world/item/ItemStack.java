// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.world.item;

public class ItemStack {
    private final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    @Override
    public String toString() { return count + " " + item; }
}
