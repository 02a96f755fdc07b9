package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 7: a pinch that narrows the middle, stronger towards the bottom.
 */
class MirrorCoords7 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return 0.5f + Math.signum(x - 0.5f) * (float) Math.sqrt(Math.abs(x - 0.5f) * (1 - y / 2) / 2);
        }
    });
}
