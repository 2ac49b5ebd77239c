// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The player's inventory: the main rows and the hotbar below them, and the player turned toward the cursor. */
public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    private final Player player;

    public InventoryScreen(Player player) {
        super(menuOf(player.getInventory()), Component.translatable("container.crafting"));
        this.player = player;
    }

    private static AbstractContainerMenu menuOf(Inventory inventory) {
        // This stub's menu holds only the 27 main slots and the 9 hotbar slots; the game's
        // inventory screen uses the player's own inventory menu, which adds the crafting grid, its
        // result, the armor slots and the offhand.
        AbstractContainerMenu menu = new AbstractContainerMenu();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                menu.addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            menu.addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
        return menu;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        extractEntityInInventoryFollowsMouse(graphics, leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30, 0.0625f,
                mouseX, mouseY, player);
    }

    /** The entity standing in the box, its body and head turned toward the mouse. */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
                                                            int size, float offsetY, float mouseX, float mouseY,
                                                            LivingEntity entity) {
        float yaw = (float) Math.atan(((x0 + x1) / 2f - mouseX) / 40f);
        float pitch = (float) Math.atan(((y0 + y1) / 2f - mouseY) / 40f);
        EntityRenderState state = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity).createRenderState(entity, 1f);
        if (state instanceof LivingEntityRenderState living) {
            living.bodyRot = 180f + yaw * 20f;
            living.yRot = yaw * 20f;
            living.xRot = -pitch * 20f;
        }
        Quaternionf camera = new Quaternionf().rotateX(pitch * 20f * (float) (Math.PI / 180));
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI).mul(camera);
        graphics.entity(state, size, new Vector3f(0f, entity.getBbHeight() / 2f + offsetY, 0f), rotation, camera, x0, y0, x1, y1);
    }
}
