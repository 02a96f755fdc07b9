package com.lordavia.facewarp.magicMirror;

/**
 * Mirror 25: the right side stretched, the left squeezed.
 */
class MirrorCoords25 {
    static float[] texCoords = MirrorCoords0.build(new MirrorCoords0.Mirror() {
        public float u(float x, float y) {
            return (float) Math.sqrt(x);
        }
    });
}
