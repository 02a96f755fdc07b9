package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 15: narrow at the top, wide at the bottom.
 */
class MirrorCoords15 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return 0.5f + (x - 0.5f) * (1.4f - y);
        }
    });
}
