// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage): a filter; its shaders are never compiled.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }
}
