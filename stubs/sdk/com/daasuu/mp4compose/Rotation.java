/*
 * Stand-in for the mp4compose library (com.daasuu.mp4compose, not served by any reachable
 * repository): the output rotation, in degrees.
 */
package com.daasuu.mp4compose;

public enum Rotation {
    NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    private final int rotation;

    Rotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    /** The rotation of the given degrees (taken modulo 360); NORMAL for any other angle. */
    public static Rotation fromInt(int degrees) {
        int d = (degrees % 360 + 360) % 360;
        for (Rotation r : values()) if (r.rotation == d) return r;
        return NORMAL;
    }
}
