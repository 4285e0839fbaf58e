/*
 * Shows a picture scaled to the view and flood-fills the region under a tap. PaintPixels renders
 * the current paint over a full-size bitmap, and Fill copies from it only at pixels reached from
 * the tap through four-way neighbours of exactly the same colour, so a shader's pattern stays
 * aligned with the page. mPaint is static and is replaced whenever a PuzzleView is constructed;
 * Main changes it directly.
 */
package bradezo.cars.coloring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The colouring page: picture GamesData.Pictures[Main.ActiveInd]; a tap fills the touched area
 * with mPaint, its colour or its shader.
 */
public class PuzzleView extends View {
    public static Paint mPaint;
    Bitmap mBitmap;
    private boolean isWaitingForSize;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each new view replaces the shared paint, so any shader set for an earlier view is lost.
        mPaint = new Paint();
        mPaint.setColor(GamesData.DrawColor[0]);
    }

    /**
     * Loads the active picture scaled to the view. Before layout the view has no size yet, so
     * onSizeChanged does it then.
     */
    public void SetPicture() {
        isWaitingForSize = getWidth() == 0 || getHeight() == 0;
        if (isWaitingForSize) return;
        Bitmap picture = BitmapFactory.decodeResource(getResources(), GamesData.Pictures.get(Main.ActiveInd));
        // Scaled to fill the view exactly, so touch coordinates map one-to-one to bitmap pixels;
        // the copy makes it mutable for setPixels.
        mBitmap = Bitmap.createScaledBitmap(picture, getWidth(), getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isWaitingForSize) SetPicture();
    }

    /**
     * The pixels that the paint, colour or shader, gives an area of the given size.
     */
    static int[] PaintPixels(Paint paint, int width, int height) {
        Bitmap area = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // drawPaint covers the whole area, so a shader tiles from the origin and pixel i of the
        // result lines up with pixel i of the page.
        new Canvas(area).drawPaint(paint);
        int[] pixels = new int[width * height];
        area.getPixels(pixels, 0, width, 0, 0, width, height);
        area.recycle();
        return pixels;
    }

    /**
     * Fills the connected pixels of the touched colour.
     */
    void Fill(int x, int y) {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] page = new int[width * height];
        mBitmap.getPixels(page, 0, width, 0, 0, width, height);
        int[] fill = PaintPixels(mPaint, width, height);
        int target = page[y * width + x];
        // An explicit stack instead of recursion; seen lets each pixel be pushed at most once, so
        // page.length slots are enough.
        boolean[] seen = new boolean[page.length];
        int[] stack = new int[page.length];
        int top = 0;
        stack[top++] = y * width + x;
        seen[y * width + x] = true;
        int[] next = new int[4];
        while (top > 0) {
            int i = stack[--top];
            // Neighbours are compared with target, not with filled colours, and seen stops
            // revisits, so even a fill equal to target ends.
            page[i] = fill[i];
            // Left and right neighbours are dropped at row edges. With width 10, i=20 has no left
            // neighbour because 20%10 is 0, which stops the fill wrapping to the previous row.
            next[0] = i % width > 0 ? i - 1 : -1;
            next[1] = i % width < width - 1 ? i + 1 : -1;
            // Up and down need no edge check here; the bounds test below rejects values outside
            // the page.
            next[2] = i - width;
            next[3] = i + width;
            for (int n : next) {
                if (n >= 0 && n < page.length && !seen[n] && page[n] == target) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        mBitmap.setPixels(page, 0, width, 0, 0, width, height);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only touch-down fills, and touches outside the bitmap are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && x >= 0 && y >= 0 && x < mBitmap.getWidth() && y < mBitmap.getHeight()) {
            Fill(x, y);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
    }
}
