// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources.language;

/** Which language the game shows, by code (e.g. "en_us"). */
public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
