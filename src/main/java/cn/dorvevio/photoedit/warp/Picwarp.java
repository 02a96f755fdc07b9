package cn.dorvevio.photoedit.warp;

/**
 * The warp that WarpView performs: a drag from one point to another pushes the pixels near its
 * start along it, fully at the start and fading to nothing at the radius. initArray() readies the
 * fade table that the warp reads, so it must run before the first drag.
 */
public class Picwarp {
    private static final int STEPS = 1024;
    /**
     * The share of the drag that a pixel moves by, indexed by its squared distance from the start
     * over the squared radius, in STEPS steps.
     */
    private static float[] weights;

    public void initArray() {
        float[] table = new float[STEPS];
        for (int i = 0; i < STEPS; i++) {
            float rest = 1 - (float) i / STEPS;
            table[i] = rest * rest;
        }
        weights = table;
    }

    /**
     * Warps the width x height pixels in place for a drag from (fromX, fromY) to (toX, toY): each
     * pixel within radius of the start takes the colour from behind it along the drag.
     */
    static void warp(int[] pixels, int width, int height, float fromX, float fromY, float toX, float toY, float radius) {
        int[] source = pixels.clone();
        float squaredRadius = radius * radius;
        int left = Math.max(0, (int) (fromX - radius));
        int right = Math.min(width - 1, (int) (fromX + radius));
        int top = Math.max(0, (int) (fromY - radius));
        int bottom = Math.min(height - 1, (int) (fromY + radius));
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float squared = (x - fromX) * (x - fromX) + (y - fromY) * (y - fromY);
                if (squared < squaredRadius) {
                    float weight = weights[(int) (squared / squaredRadius * STEPS)];
                    int sourceX = Math.min(width - 1, Math.max(0, Math.round(x - weight * (toX - fromX))));
                    int sourceY = Math.min(height - 1, Math.max(0, Math.round(y - weight * (toY - fromY))));
                    pixels[y * width + x] = source[sourceY * width + sourceX];
                }
            }
        }
    }
}
