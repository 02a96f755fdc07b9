package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 3: the right half of the image, reflected onto the left.
 */
class MirrorCoords3 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return x > 0.5f ? x : 1 - x;
        }
    });
}
