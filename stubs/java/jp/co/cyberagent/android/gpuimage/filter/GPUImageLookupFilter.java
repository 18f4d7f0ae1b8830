/* Stand-in for GPUImage's lookup filter, worked on the CPU. The lookup image is 512x512: 8x8
   tiles of 64x64 cells. A pixel's blue picks the tile, blended between the two nearest, and its
   red and green pick the cell in it; alpha is kept. */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {

    private int[] lookup;

    public void setBitmap(Bitmap bitmap) {
        lookup = new int[512 * 512];
        bitmap.getPixels(lookup, 0, 512, 0, 0, 512, 512);
    }

    @Override
    public void apply(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float blue = (p & 0xff) / 255f * 63f;
            int tile1 = (int) Math.floor(blue);
            int tile2 = Math.min(63, (int) Math.ceil(blue));
            float weight = blue - tile1;
            int c1 = cell(tile1, p);
            int c2 = cell(tile2, p);
            pixels[i] = (p & 0xff000000)
                    | mix(c1 >> 16, c2 >> 16, weight) << 16
                    | mix(c1 >> 8, c2 >> 8, weight) << 8
                    | mix(c1, c2, weight);
        }
    }

    private int cell(int tile, int pixel) {
        int x = (tile % 8) * 64 + Math.round(((pixel >> 16) & 0xff) / 255f * 63f);
        int y = (tile / 8) * 64 + Math.round(((pixel >> 8) & 0xff) / 255f * 63f);
        return lookup[y * 512 + x];
    }

    private static int mix(int a, int b, float weight) {
        return Math.round((a & 0xff) * (1 - weight) + (b & 0xff) * weight);
    }
}
