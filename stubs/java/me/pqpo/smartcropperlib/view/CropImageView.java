/*
 * Stand-in for SmartCropper's crop view (me.pqpo.smartcropperlib.view.CropImageView), which the
 * registry does not serve. It shows the image with the four crop corners outlined, finds the page
 * corners with OpenCV's edge and contour functions, and crops with a perspective warp. The corners
 * cannot be dragged.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

public class CropImageView extends ImageView {

    /** Longer side, in pixels, the image is shrunk to before the corners are searched. */
    private static final int DETECT_SIZE = 800;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius;

    private Bitmap bitmap;
    /** Corners in bitmap pixels, in the order left-top, right-top, right-bottom, left-bottom. */
    private Point[] cropPoints;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        // Colours and sizes are fixed here, and attrs only reaches ImageView. SmartCropper's view
        // reads its own attributes from attrs, such as line colour and mask alpha.
        linePaint.setColor(0xFF00FFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        pointPaint.setColor(0xFF00FFFF);
        pointPaint.setStyle(Paint.Style.FILL);
        pointRadius = 6 * density;
    }

    /** Shows the bitmap and sets the crop corners to the page found in it. null clears the view. */
    public void setImageToCrop(Bitmap bmp) {
        bitmap = bmp;
        setImageBitmap(bmp);
        cropPoints = bmp == null ? null : detectCorners(bmp);
        invalidate();
    }

    /** Sets the crop corners to the corners of the whole image. */
    public void setFullImgCrop() {
        if (bitmap == null) {
            return;
        }
        cropPoints = fullImgCropPoints(bitmap);
        invalidate();
    }

    /** Returns the area inside the crop corners, straightened to a rectangle. */
    public Bitmap crop() {
        if (bitmap == null || cropPoints == null) {
            throw new IllegalStateException("No image to crop");
        }
        if (!OpenCVLoader.initDebug()) {
            throw new IllegalStateException("OpenCV is not available");
        }
        Point lt = cropPoints[0];
        Point rt = cropPoints[1];
        Point rb = cropPoints[2];
        Point lb = cropPoints[3];
        int width = (int) Math.round(Math.max(distance(lt, rt), distance(lb, rb)));
        int height = (int) Math.round(Math.max(distance(lt, lb), distance(rt, rb)));
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        MatOfPoint2f from = new MatOfPoint2f(toCv(lt), toCv(rt), toCv(rb), toCv(lb));
        MatOfPoint2f to = new MatOfPoint2f(
                new org.opencv.core.Point(0, 0),
                new org.opencv.core.Point(width, 0),
                new org.opencv.core.Point(width, height),
                new org.opencv.core.Point(0, height));
        Mat transform = Imgproc.getPerspectiveTransform(from, to);
        Mat dst = new Mat();
        Imgproc.warpPerspective(src, dst, transform, new Size(width, height));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst, result);
        src.release();
        from.release();
        to.release();
        transform.release();
        dst.release();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        // Only the outline and the corner dots are drawn. SmartCropper's view also dims the area
        // outside the crop, draws guide lines and shows a magnifier while a corner is dragged.
        if (bitmap == null || cropPoints == null || drawable == null
                || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // Bitmap pixels -> drawable units -> view pixels.
        float scaleX = (float) drawable.getIntrinsicWidth() / bitmap.getWidth();
        float scaleY = (float) drawable.getIntrinsicHeight() / bitmap.getHeight();
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[i * 2] = cropPoints[i].x * scaleX;
            pts[i * 2 + 1] = cropPoints[i].y * scaleY;
        }
        Matrix matrix = getImageMatrix();
        matrix.mapPoints(pts);
        Path path = new Path();
        for (int i = 0; i < 4; i++) {
            float x = pts[i * 2] + getPaddingLeft();
            float y = pts[i * 2 + 1] + getPaddingTop();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(pts[i * 2] + getPaddingLeft(), pts[i * 2 + 1] + getPaddingTop(),
                    pointRadius, pointPaint);
        }
    }

    /**
     * Takes the largest contour of the edge image; if it simplifies to four points those are the
     * corners, otherwise the whole image is used.
     */
    private static Point[] detectCorners(Bitmap bmp) {
        if (!OpenCVLoader.initDebug()) {
            return fullImgCropPoints(bmp);
        }
        Mat rgba = new Mat();
        Utils.bitmapToMat(bmp, rgba);
        double scale = Math.min(1.0, (double) DETECT_SIZE / Math.max(rgba.cols(), rgba.rows()));
        Mat small = rgba;
        if (scale < 1.0) {
            small = new Mat();
            Imgproc.resize(rgba, small, new Size(), scale, scale, Imgproc.INTER_AREA);
        }
        Mat gray = new Mat();
        Imgproc.cvtColor(small, gray, Imgproc.COLOR_RGBA2GRAY);
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
        Mat edges = new Mat();
        Imgproc.Canny(gray, edges, 50, 150);
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        MatOfPoint largest = null;
        double largestArea = 0;
        for (MatOfPoint contour : contours) {
            double area = Imgproc.contourArea(contour);
            if (largest == null || area > largestArea) {
                largest = contour;
                largestArea = area;
            }
        }
        org.opencv.core.Point[] corners = null;
        if (largest != null) {
            MatOfPoint2f curve = new MatOfPoint2f(largest.toArray());
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
            if (approx.total() == 4) {
                corners = approx.toArray();
            }
            curve.release();
            approx.release();
        }
        for (MatOfPoint contour : contours) {
            contour.release();
        }
        hierarchy.release();
        edges.release();
        gray.release();
        if (small != rgba) {
            small.release();
        }
        rgba.release();

        if (corners == null) {
            return fullImgCropPoints(bmp);
        }
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            int x = (int) Math.round(corners[i].x / scale);
            int y = (int) Math.round(corners[i].y / scale);
            points[i] = new Point(Math.max(0, Math.min(x, bmp.getWidth())),
                    Math.max(0, Math.min(y, bmp.getHeight())));
        }
        Point[] sorted = sortPoints(points);
        // A badly skewed shape can give one point two roles; then the whole image is used.
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                if (sorted[i] == sorted[j]) {
                    return fullImgCropPoints(bmp);
                }
            }
        }
        return sorted;
    }

    /** Orders four corners as left-top, right-top, right-bottom, left-bottom. */
    private static Point[] sortPoints(Point[] points) {
        Point lt = points[0];
        Point rb = points[0];
        Point rt = points[0];
        Point lb = points[0];
        for (Point p : points) {
            if (p.x + p.y < lt.x + lt.y) {
                lt = p;
            }
            if (p.x + p.y > rb.x + rb.y) {
                rb = p;
            }
            if (p.x - p.y > rt.x - rt.y) {
                rt = p;
            }
            if (p.y - p.x > lb.y - lb.x) {
                lb = p;
            }
        }
        return new Point[]{lt, rt, rb, lb};
    }

    private static Point[] fullImgCropPoints(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        return new Point[]{new Point(0, 0), new Point(width, 0), new Point(width, height),
                new Point(0, height)};
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static org.opencv.core.Point toCv(Point p) {
        return new org.opencv.core.Point(p.x, p.y);
    }
}
