package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 5: a bulge that widens the middle, from none at the top to full at the bottom.
 */
class MirrorCoords5 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (1 - y + y * Math.abs(2 * x - 1));
        }
    });
}
