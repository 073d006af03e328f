// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage), a renderer: keeps the image, renders nothing.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE }

    private Bitmap currentBitmap;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public Bitmap getBitmapWithFilterApplied() {
        // Returns the image as set, with no filter applied, unlike GPUImage, which renders the
        // filter.
        return currentBitmap;
    }
}
