// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage), a renderer: keeps the image and filter, renders nothing.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private GLSurfaceView glSurfaceView;
    private ScaleType scaleType;
    private Bitmap currentBitmap;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return currentBitmap;
    }
}
