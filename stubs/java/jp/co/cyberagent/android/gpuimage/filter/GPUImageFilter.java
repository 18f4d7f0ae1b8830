/* Stand-in for GPUImage's base filter, worked on the CPU: it leaves every pixel as it is. */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {

    /** Filters ARGB pixels in place. */
    public void apply(int[] pixels) {
    }
}
