/*
 * Checks that CommandBindsModule.load keeps existing binds when the object lacks "binds": one bind
 * is saved, the list is cleared and restored from the save, then an empty object is loaded on top.
 */
package dev.aurora.module.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;

import org.junit.jupiter.api.Test;

class CommandBindsModuleTest {

    /** An exact profile restore (undo, leaving an auto-switched server) loads an object without "binds" last. */
    @Test
    void loadWithoutBindsKeepsTheBinds() {
        CommandBindsModule module = new CommandBindsModule();
        module.add().setCommand("/spawn");
        module.binds().getFirst().setKey(InputConstants.Type.KEYBOARD.getOrCreate(11));
        JsonObject saved = module.save();
        // Clearing first proves the bind comes back from `saved`, not from what is left in memory.
        module.binds().clear();

        module.load(saved);
        module.load(new JsonObject());

        assertEquals(1, module.binds().size());
        assertEquals("/spawn", module.binds().getFirst().command());
        assertEquals(InputConstants.Type.KEYBOARD.getOrCreate(11), module.binds().getFirst().key());
    }
}
