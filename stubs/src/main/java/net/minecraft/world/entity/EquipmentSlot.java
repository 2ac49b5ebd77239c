// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.entity;

/** Where an entity holds or wears an item. */
public enum EquipmentSlot {
    /**
     * Minecraft also has BODY and SADDLE slots.
     */
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
