package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 19: a zigzag down the image.
 */
class MirrorCoords19 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x + 0.1f * (2 * Math.abs(3 * y - (float) Math.floor(3 * y + 0.5f)) - 0.5f);
        }
    });
}
