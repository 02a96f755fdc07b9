package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 25: the right side stretched, the left squeezed, more towards the bottom.
 */
class MirrorCoords25 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return (float) Math.pow(x, 1 / (1.5f + y));
        }
    });
}
