/*
 * Grid of the discovered coloring pictures for the picture game, each cell showing the preview
 * drawable at its position. A tap sets Main.ActiveInd, has the Main view held in its thread-local
 * load that picture, and closes the grid without setting a result. onResume rebuilds the cells
 * when isLevelChanged is set, and onDestroy detaches the cell drawables.
 */
package bradezo.cars.coloring;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Objects;

public class picture_choose extends Activity {
    /**
     * When set, onResume clears it and rebinds the adapter so every cell is rebuilt.
     */
    public static boolean isLevelChanged;
    int rewardedPos;
    private ImageAdapter adapter;
    private GridView gridView;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.choose_book);
        gridView = this.findViewById(R.id.gridview);
        adapter = new ImageAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener((parent, v, position, id) -> {
            // ActiveInd must be set before SetPicture; requireNonNull throws if no Main view is
            // held for this thread.
            Main.ActiveInd = position;
            Objects.requireNonNull(Main.puzzleViewThreadLocal.get()).SetPicture();
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLevelChanged) {
            isLevelChanged = false;
            // notifyDataSetChanged followed by setting the adapter again forces the visible cells
            // to be rebuilt.
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        imageView = null;
        // Looks the grid up again because the fields were just cleared; getChildAt returns null
        // for positions without an attached child, and those are skipped.
        GridView gridV = findViewById(R.id.gridview);
        int count = gridV.getCount();
        for (int i = 0; i < count; i++) {
            ImageView iv = (ImageView) gridV.getChildAt(i);
            if (iv != null) {
                if (iv.getDrawable() != null) {
                    // Clearing the callback unlinks the drawable from its view before the image is
                    // dropped.
                    iv.getDrawable().setCallback(null);
                    iv.setImageDrawable(null);
                }
            }
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private final Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            // The count comes from Pictures while getView reads PicturesPreview at the same
            // position, so there must be a preview for every picture.
            return GamesData.Pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are squares a quarter of the screen width, e.g. 270 pixels on a 1080-wide
            // screen; FIT_XY stretches the bitmap into that square.
            int width = (GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 4);

            if (convertView == null) {
                // A new view is made only when the grid has none to recycle; imageView is a field
                // holding the last cell bound.
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                imageView = (ImageView) convertView;
            }

            Bitmap bitmap;
            // Decoded with sampling aimed at 120 by 200, then scaled to exactly that size.
            bitmap = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(context.getResources(),
                    GamesData.PicturesPreview.get(position), 120, 200), 120, 200, true);

            Bitmap lockBitmap = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(context.getResources(),
                    R.drawable.lock, 128, 128), 64, 64, true);

            // The canvas is switched to draw into resultBitmap, so the preview is copied onto this
            // new 120 by 200 bitmap that the cell shows.
            Bitmap resultBitmap = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(bitmap);
            resultCanvas.setBitmap(resultBitmap);
            resultCanvas.drawBitmap(bitmap, 0, 0, null);
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setAntiAlias(true);
            paint.setTextSize(9 * width / 30f);
            paint.setStrokeWidth(20);
            paint.setTextAlign(Paint.Align.CENTER);

            imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(), resultBitmap));

            return imageView;
        }


    }


}
