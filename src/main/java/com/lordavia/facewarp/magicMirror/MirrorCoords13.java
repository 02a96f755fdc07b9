package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 13: an hourglass, widest across the rows below the middle.
 */
class MirrorCoords13 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (1 - 0.6f * (float) Math.sin(Math.PI * y * y));
        }
    });
}
