// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage), a renderer: the tone curve filter
// takes its curve stream and keeps nothing, as nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    public void setFromCurveFileInputStream(InputStream input) {
    }
}
