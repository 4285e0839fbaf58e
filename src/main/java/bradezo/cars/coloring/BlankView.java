/*
 * Draws free-hand strokes onto a page bitmap held in static fields, so other classes can reach
 * mBitmap, mCanvas and mPaint. BlankViewInit must set mPaint before any touch or draw, because
 * onTouchEvent and onDraw both use it. SetPicture then builds the white page once the view has a
 * size. Each stroke and each magic fill first pushes a copy of the page onto a history of at most
 * UNDO_STEPS bitmaps, and UnDo pops from it. free recycles every bitmap and clears the statics.
 */
package bradezo.cars.coloring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The blank page: finger strokes drawn into mBitmap with the shared paint, a short undo history
 * and the magic texture fill.
 */
public class BlankView extends View {
    /**
     * Once this many copies are held, the oldest one is dropped and recycled.
     */
    static final int UNDO_STEPS = 5;
    public static Paint mPaint;
    static int Width;
    static int Height;
    static Bitmap mBitmap;
    /**
     * The scaled white page, kept apart from mBitmap, which is a mutable copy of it that strokes
     * change.
     */
    static Bitmap orig;
    static Canvas mCanvas;
    /**
     * Copies of the page taken before each change, oldest first.
     */
    private final ArrayList<Bitmap> undoHistory = new ArrayList<>();
    /**
     * The stroke in progress: onDraw shows it live, and it reaches mCanvas only on ACTION_UP.
     */
    private final Path mPath = new Path();
    /**
     * Set when SetPicture ran before layout, so that onSizeChanged retries it.
     */
    private boolean isWaitingForSize;

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void BlankViewInit() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Width and alpha come from the shared settings at init; onTouchEvent applies the alpha
        // again on each ACTION_DOWN.
        mPaint.setStrokeWidth(GamesData.brushSize);
        mPaint.setAlpha(GamesData.inkDensity);
    }

    /**
     * Starts a new page from raw/white scaled to the view. Before layout the view has no size
     * yet, so onSizeChanged does it then.
     */
    public void SetPicture() {
        isWaitingForSize = getWidth() == 0 || getHeight() == 0;
        if (isWaitingForSize) return;
        Width = getWidth();
        Height = getHeight();
        orig = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.white), Width, Height, true);
        // A Canvas needs a mutable bitmap, so strokes are drawn into an ARGB_8888 copy rather than
        // into orig.
        mBitmap = orig.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);
        undoHistory.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isWaitingForSize) SetPicture();
    }

    private void keepForUndo() {
        // With 5 copies held, the sixth push removes index 0 and recycles it, so the size stays at
        // 5.
        if (undoHistory.size() == UNDO_STEPS) undoHistory.remove(0).recycle();
        undoHistory.add(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void UnDo() {
        if (undoHistory.isEmpty()) return;
        // Takes the newest copy as the page; the canvas is rebuilt because it was bound to the
        // bitmap that was replaced.
        mBitmap = undoHistory.remove(undoHistory.size() - 1);
        mCanvas = new Canvas(mBitmap);
        invalidate();
    }

    /**
     * Fills every still-white pixel with a texture picked at random, keeping the drawing.
     */
    public void DoMagic() {
        if (mBitmap == null) return;
        keepForUndo();
        Bitmap texture = BitmapFactory.decodeResource(getResources(),
                GamesData.Shaders.get(BlankMain.rand.nextInt(GamesData.Shaders.size())));
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Renders the tiled texture over the whole page, then replaces only pixels exactly equal
        // to opaque white, so anti-aliased stroke edges stay as drawn.
        int[] fill = PuzzleView.PaintPixels(paint, Width, Height);
        int[] page = new int[Width * Height];
        mBitmap.getPixels(page, 0, Width, 0, 0, Width, Height);
        for (int i = 0; i < page.length; i++) {
            if (page[i] == Color.WHITE) page[i] = fill[i];
        }
        mBitmap.setPixels(page, 0, Width, 0, 0, Width, Height);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saved at touch-down, so one undo step removes one whole stroke.
                keepForUndo();
                // The eraser sets white; in pattern mode the chosen tile becomes a repeating
                // shader; otherwise the colour and shader stay as set elsewhere.
                if (BlankMain.isErase) {
                    mPaint.setColor(Color.WHITE);
                } else if (GamesData.ActiveType == GamesData.RESOURCE_TYPE.pattern && BlankMain.fillBMP != null) {
                    mPaint.setShader(new BitmapShader(BlankMain.fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
                mPaint.setAlpha(GamesData.inkDensity);
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                // The stroke reaches the page bitmap only here.
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // The unfinished path is drawn over the page on each frame, so the stroke shows while the
        // finger moves.
        canvas.drawPath(mPath, mPaint);
    }

    public void free() {
        for (Bitmap bitmap : undoHistory) bitmap.recycle();
        undoHistory.clear();
        if (mBitmap != null) mBitmap.recycle();
        if (orig != null) orig.recycle();
        mBitmap = null;
        orig = null;
        mCanvas = null;
        // With mPaint nulled, BlankViewInit must run again before this view takes a stroke.
        mPaint = null;
    }
}
