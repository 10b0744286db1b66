/*
 * Stand-in for the Rotation enum of GPUVideo-android (com.daasuu.gpuv), not served here: only the
 * quarter turns the app compares a video's rotation with.
 */
package com.daasuu.gpuv.composer;

public enum Rotation {
    ROTATION_90(90),
    ROTATION_270(270);

    private final int rotation;

    Rotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
