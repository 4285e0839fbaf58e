/*
 * Lets the user pick a shader texture from a grid and applies it to the drawing paint before
 * closing. The adapter builds one thumbnail per entry in GamesData.Shaders. A click stores the
 * chosen index and sets a repeating BitmapShader on the static paint of PuzzleView or BlankView,
 * depending on the current game type. onResume rebuilds the grid when the static flag
 * isLevelChanged is set, and onDestroy detaches the cell drawables.
 */
package bradezo.cars.coloring;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class shader_choose extends Activity
{
	private GridView gridView;
	private ImageAdapter adapter;
	/**
	 * getView overwrites this on each call, so it holds the most recently built cell until
	 * onDestroy clears it.
	 */
	private ImageView imageView;
	int rewardedPos;
	
    /**
     * Read in onResume, where a true value triggers one grid refresh and is then reset to false.
     */
    public static boolean isLevelChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    	
    	// Window features must be requested before setContentView adds the content, so this order
    	// is required.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.choose_book);
        gridView = findViewById(R.id.gridview);

        adapter = new ImageAdapter(this);

        gridView.setAdapter(adapter);
        
        gridView.setOnItemClickListener((parent, view, position, id) ->
        {
            // The chosen position is kept in GamesData, matching the index used for the Shaders
            // list below.
            GamesData.ShaderResourceInd = position;

            Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), GamesData.Shaders.get(position));
            // REPEAT on both axes tiles the texture, so the paint can fill an area larger than the
            // bitmap.
            Shader sh = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            // Both views expose a static paint, and only the one for the current game type
            // receives the shader.
            if(GamesData.curGameType == GamesData.GAME_TYPE.PICTURE_GAME)
                PuzzleView.mPaint.setShader(sh);
            else
                BlankView.mPaint.setShader(sh);
            shader_choose.this.finish();
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(isLevelChanged) {
            isLevelChanged = false;
            // The adapter is notified and then set again, so the grid rebuilds every cell.
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	adapter = null;
		imageView = null;
		
    	GridView gridv = this.findViewById(R.id.gridview);
      	int childCounts = gridv.getCount();
      	
      	// ViewGroup.getChildAt returns null for an index with no child view, which the null check
      	// below handles.
      	for (int i =0; i < childCounts; i++) {
      	    ImageView image = (ImageView) gridv.getChildAt(i);
      	    if (image!=null && image.getDrawable() != null) {
    		    // Clearing the callback drops the drawable's reference back to its view.
    		    image.getDrawable().setCallback(null);
    		    image.setImageDrawable(null);
    	    }
      	}
    }
    
    public class ImageAdapter extends BaseAdapter {
        private final Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Cell positions map one to one onto GamesData.Shaders indices.
            return GamesData.Shaders.size();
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
            // Cells are a quarter of the screen width square, e.g. a 1080 px wide screen gives 270
            // px cells.
            int cellSize = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 4;
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                imageView = (ImageView) convertView;
            }

            // The resource is decoded subsampled to about 120x200, then scaled to exactly 120x200.
            Bitmap bmap = BitmapLoad.decodeSampledBitmapFromResource(context.getResources(), GamesData.Shaders.get(position), 120, 200);
            bmap = Bitmap.createScaledBitmap(bmap, 120, 200, true);
            Bitmap lockBitmap = BitmapLoad.decodeSampledBitmapFromResource(context.getResources(), R.drawable.lock, 128, 128);
            lockBitmap = Bitmap.createScaledBitmap(lockBitmap, 64, 64, true);
            Bitmap bitmap = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);

            // draw the scaled shader preview onto the output bitmap
            Canvas canvas = new Canvas(bmap);
            // The canvas is retargeted to the blank output bitmap, so the preview is copied into
            // it at the origin.
            canvas.setBitmap(bitmap);
            canvas.drawBitmap(bmap, 0, 0, null);

            Paint mPaint = new Paint();
            mPaint.setColor(Color.BLUE);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize((float) (cellSize * 9) /30);
            mPaint.setStrokeWidth(20);
            mPaint.setTextAlign(Paint.Align.CENTER);

            // FIT_XY stretches the 120x200 bitmap to fill the square cell.
            imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(), bitmap));
            return imageView;
        }
    }
}
