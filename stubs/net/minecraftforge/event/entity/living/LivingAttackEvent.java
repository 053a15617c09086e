// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Posted before an entity takes damage; cancelling it prevents the damage. */
public class LivingAttackEvent extends Event {
    private final LivingEntity entity;

    public LivingAttackEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
