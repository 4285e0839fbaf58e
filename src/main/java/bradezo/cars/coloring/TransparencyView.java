/*
 * Preview view that draws one wide horizontal stroke across its middle with a shared static Paint,
 * so the ink density chosen in TransparencyMain shows as the stroke's opacity.
 * TransparencyViewInit computes the size and creates a fresh paint, onSizeChanged creates the
 * backing bitmap once per view, and onDraw paints only after that bitmap exists.
 */
package bradezo.cars.coloring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public class TransparencyView extends View {
    /**
     * Screen width, and screen height less the picker height, both set by TransparencyViewInit;
     * static so onSizeChanged can fall back to them.
     */
    static int Width;
    static int Height;
    /**
     * Static and replaced by each TransparencyViewInit call; TransparencyMain changes its color
     * and alpha directly.
     */
    public static Paint mPaint;
    static Bitmap mBitmap;
    static Canvas mCanvas;
    /**
     * Per-instance flag so the bitmap is created on the first size change only.
     */
    boolean isAlreadyMesured = false;

    public TransparencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Size is the screen minus the picker height; needs TransparencyMain.setNumberPicker called
     * first or requireNonNull throws.
     */
    public static void TransparencyViewInit() {
        ViewGroup.LayoutParams params = Objects.requireNonNull(TransparencyMain.numberPickerPtr.get()).getLayoutParams();
        // e.g. a 1920-pixel-high screen with a 400-pixel picker gives Height 1520.
        Height = (GetScreenResolution.GetDispMetrics().heightPixels) - params.height;


        Width = GetScreenResolution.GetDispMetrics().widthPixels;

        mPaint = null;
        mCanvas = null;
        mBitmap = null;
        System.gc();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A 100-pixel stroke with round caps and joins; its alpha is the saved density, e.g. 105
        // out of 255.
        mPaint.setStrokeWidth(100);
        mPaint.setAlpha(GamesData.inkDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {

            // Nothing is drawn until onSizeChanged has created mBitmap; after that the view is
            // cleared to white and the line drawn at half of the computed Height rather than the
            // view's own height.
            if (mBitmap != null) {
                canvas.drawColor(Color.WHITE);
                canvas.drawLine(0, Height / 2f, Width, Height / 2f, mPaint);
                return;
            }
        } catch (NullPointerException npe) {
            Log.d("ERRORRRRRRRRRRRR", "Null PointerException");
            return;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero size falls back to the dimensions computed in TransparencyViewInit so createBitmap
        // gets a non-zero size.
        if (h == 0 || w == 0) {
            w = Width;
            h = Height;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isAlreadyMesured) {
            try {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
                mCanvas.drawColor(Color.WHITE);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                return;
            }
            isAlreadyMesured = true;
        }
    }
}
