package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 21: the image twice side by side.
 */
class MirrorCoords21 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x <= 0.5f ? 2 * x : 2 * x - 1;
        }
    });
}
