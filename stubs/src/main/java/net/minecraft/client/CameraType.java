// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** First person, or the camera behind or in front of the player. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }

    public boolean isMirrored() {
        return this == THIRD_PERSON_FRONT;
    }

    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
