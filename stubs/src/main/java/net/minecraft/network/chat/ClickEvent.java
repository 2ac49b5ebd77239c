// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

import java.io.File;

/** What clicking styled text does. */
public interface ClickEvent {
    record OpenFile(String path) implements ClickEvent {
        public OpenFile(File file) {
            this(file.toString());
        }
    }
}
