package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 23: the left side stretched, the right squeezed, more towards the bottom.
 */
class MirrorCoords23 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return (float) Math.pow(x, 1.5f + y);
        }
    });
}
