package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 17: wide at the top, narrowing faster towards the bottom.
 */
class MirrorCoords17 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (0.4f + y * y);
        }
    });
}
