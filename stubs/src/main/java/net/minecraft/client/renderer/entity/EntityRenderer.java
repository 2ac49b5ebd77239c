// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Turns an entity into the state the render pass draws from. */
public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    @SuppressWarnings("unchecked")
    public S createRenderState(T entity, float partialTick) {
        EntityRenderState state;
        // One renderer fills the living fields itself here; in the game, living-entity renderers
        // fill them.
        if (entity instanceof LivingEntity living) {
            LivingEntityRenderState l = new LivingEntityRenderState();
            l.bodyRot = living.yBodyRot;
            l.yRot = living.getYRot();
            l.xRot = living.getXRot();
            l.scale = living.getScale();
            l.boundingBoxWidth = living.getBbWidth();
            l.boundingBoxHeight = living.getBbHeight();
            state = l;
        } else {
            state = new EntityRenderState();
        }
        // Holds the class's simple name in this stub, where the game keeps the EntityType.
        state.entityType = entity.getClass().getSimpleName();
        state.x = Mth.lerp(partialTick, entity.xo, entity.getX());
        state.y = Mth.lerp(partialTick, entity.yo, entity.getY());
        state.z = Mth.lerp(partialTick, entity.zo, entity.getZ());
        return (S) state;
    }
}
