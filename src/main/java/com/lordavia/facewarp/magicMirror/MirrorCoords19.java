package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 19: a zigzag of two and a half waves down the image, so its top and bottom differ.
 */
class MirrorCoords19 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x + 0.1f * (2 * Math.abs(2.5f * y - (float) Math.floor(2.5f * y + 0.5f)) - 0.5f);
        }
    });
}
