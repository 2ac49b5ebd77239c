// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/** An entity with health, absorption, worn and held items, and active effects. */
public class LivingEntity extends Entity {
    public int hurtTime;
    public float yBodyRot;
    private float health = 20f;
    private float maxHealth = 20f;
    private float absorption;
    private float scale = 1f;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0f, Math.min(maxHealth, health));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = Math.max(0f, absorption);
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0f;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** Adds the effect, replacing one of the same kind. */
    public void addEffect(MobEffectInstance effect) {
        // Replaces outright; Minecraft merges a new effect into an existing one, keeping the
        // stronger or longer.
        effects.put(effect.getEffect(), effect);
    }

    /** A game tick: the hurt flash fades and effects count down, expired ones are removed. */
    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }
}
