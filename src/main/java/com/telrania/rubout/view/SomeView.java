/*
 * Draws a bitmap taken from CropActivity and lets the user trace an outline over it with a finger,
 * recording touch points in a public static list. Recording stops once a touch lands within a few
 * pixels of the first point after at least 10 points, or on release when more than 12 points
 * exist. In both cases the first point is appended to close the shape. Each touch also snapshots
 * the view to feed a 2x magnifier circle in the top-left corner while the finger is down, and
 * resetView starts a new outline.
 */
package com.telrania.rubout.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.telrania.rubout.CropActivity;
import com.telrania.rubout.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class SomeView extends AppCompatImageView implements View.OnTouchListener {
    private Paint paint;
    int DIST=2;
    Context mContext;
    /**
     * Shared by every instance; each constructor replaces it with a new empty list.
     */
    public static List<Point> points;
    /**
     * True while points are still being recorded; cleared once the outline is closed.
     */
    boolean flgPathDraw = true;
    /**
     * The first recorded point, appended again to close the outline; bfirstpoint tells whether it
     * has been set.
     */
    Point mfirstpoint = null;
    boolean bfirstpoint = false;
    Point mlastpoint = null;
    Shader mShader;
    Paint mPaint = new Paint();
    Paint outlinePaint ;
    Matrix matrix = new Matrix();
    /**
     * zooming is on for down and move events and off for up or cancel; zoomPos is the finger
     * position the magnifier centres on.
     */
    Boolean zooming = false;
    PointF zoomPos = new PointF(0, 0);
    Bitmap bitmap;
    boolean released;


    public SomeView( Context ctx) {
        super(ctx);
        this.mContext = ctx;
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20},0));
        paint.setStrokeWidth(5);
        paint.setColor(getResources().getColor(R.color.white));
        this.setOnTouchListener(this);
        points = new ArrayList<>();
        bfirstpoint = false;
    }

    public SomeView( Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.mContext = ctx;
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        paint.setStrokeWidth(20);
        paint.setColor(getResources().getColor(R.color.white));
        this.setOnTouchListener(this);
        points = new ArrayList<Point>();
        bfirstpoint = false;
    }

    /**
     * True when the first point lies strictly within 3 px of the given point on both axes and at
     * least 10 points exist. Example: a point at (100, 100) matches a first point whose x and y
     * are each 98 to 102.
     */
    private boolean comparepoint(Point mfirstpoint, Point mlastpoint) {
        int x1 = mlastpoint.x - 3;
        int y1 = mlastpoint.y - 3;
        int x2 = mlastpoint.x + 3;
        int y2 = mlastpoint.y + 3;

        if ((x1 < mfirstpoint.x && mfirstpoint.x < x2) && (y1 < mfirstpoint.y && mfirstpoint.y < y2)) {
            if (points.size() >= 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the outline by appending a copy of the first point; the list must not be empty, since
     * get(0) throws otherwise.
     */
    public void fillinPartofPath() {
        Point p = new Point();
        p.x = points.get(0).x;
        p.y = points.get(0).y;
        points.add(p);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is read from CropActivity's static field on each draw and drawn unscaled at
        // the top-left, so point coordinates match its pixels.
        bitmap = CropActivity.receivedbit;
        if (bitmap!=null){
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        Path path = new Path();
        boolean first=true;
        // Points are read two at a time. The first is a moveTo, each later even index is a
        // quadratic control point ending at the next point, and a final unpaired point becomes a
        // lineTo. With five points p0 to p4 the path is moveTo p0, quadTo p2 to p3, lineTo p4.
        for (int i = 0; i < points.size(); i+=2) {
            Point point = points.get(i);
            if (first){
                first=false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                mlastpoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        // magnifier circle in the corner showing the area under the finger
        if (zooming == true) {
            // The 100 px square around the finger is mapped onto 0 to 100 and then doubled, so the
            // circle of radius 120 at (120, 120) shows it at twice its size.
            matrix.reset();
            matrix.postScale(2f, 2f, zoomPos.x, zoomPos.y);
            mPaint.getShader().setLocalMatrix(matrix);
            RectF src = new RectF(zoomPos.x - 50, zoomPos.y - 50, zoomPos.x + 50, zoomPos.y + 50);
            RectF dst = new RectF(0, 0, 100, 100);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            matrix.postScale(2f, 2f);
            mPaint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(120, 120, 120, mPaint);
        }
        // Drawn after the magnifier so the outline stays visible over it.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch sets CropActivity's flag, whether or not a point is recorded.
        CropActivity.check = true;
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // While recording, every event, including down and up, adds a point. If the new point is
        // near the first one, the first point is added instead and recording stops.
        if (flgPathDraw) {
            if (bfirstpoint) {
                if (comparepoint(mfirstpoint, point)) {
                    points.add(mfirstpoint);
                    flgPathDraw = false;
                } else {
                    points.add(point);
                }
            } else {
                points.add(point);
            }
            if (!bfirstpoint) {
                mfirstpoint = point;
                bfirstpoint = true;
            }
        }
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("Action up*******~~>>>>", "called");
            mlastpoint = point;
            // close the outline on release if it was not closed by hand
            if (flgPathDraw) {
                // This needs more than 12 points; a shorter release leaves recording on, so the
                // next gesture continues the same outline.
                if (points.size() > 12) {
                    if (!comparepoint(mfirstpoint, mlastpoint)) {
                        flgPathDraw = false;
                        points.add(mfirstpoint);
                    }
                }
            }
        }

        zoomPos = new PointF();
        zoomPos.x = event.getX();
        zoomPos.y = event.getY();
        matrix = new Matrix();
        // The drawing-cache snapshot, taken on every event, is the magnifier's shader source.
        v.setDrawingCacheEnabled(true);
        Bitmap b = v.getDrawingCache();
        mShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setShader(mShader);
        outlinePaint = new Paint(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                zooming = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                break;
            case MotionEvent.ACTION_UP:
                released = true;
                zooming = false;
                Toast.makeText(mContext, "Click On Crop Button", Toast.LENGTH_SHORT).show();
                break;


            // Other actions return without the second redraw, since the one above has already run.
            default:
                return true;
        }
        invalidate();
        return true;
    }
    /**
     * The next touch after this becomes the new first point.
     */
    public void resetView( ) {
        points.clear();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        flgPathDraw = true;
        bfirstpoint = false;
        invalidate();
    }
}
