// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage): a tone curve filter that reads Adobe .acv curve files.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    private PointF[] rgbCompositeControlPoints;
    private PointF[] redControlPoints;
    private PointF[] greenControlPoints;
    private PointF[] blueControlPoints;

    public GPUImageToneCurveFilter() {
    }

    public void setFromCurveFileInputStream(InputStream input) {
        try {
            // An .acv file is big-endian shorts: version, curve count, then for each curve a point
            // count and (output, input) pairs from 0 to 255.
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            int totalCurves = in.readShort();
            ArrayList<PointF[]> curves = new ArrayList<PointF[]>(totalCurves);
            float pointRate = 1.0f / 255;
            for (int i = 0; i < totalCurves; i++) {
                int pointCount = in.readShort();
                PointF[] points = new PointF[pointCount];
                for (int j = 0; j < pointCount; j++) {
                    int y = in.readShort();
                    int x = in.readShort();
                    points[j] = new PointF(x * pointRate, y * pointRate);
                }
                curves.add(points);
            }
            in.close();
            rgbCompositeControlPoints = curves.get(0);
            redControlPoints = curves.get(1);
            greenControlPoints = curves.get(2);
            blueControlPoints = curves.get(3);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
