/*
 * Implements a movable sticker: a RelativeLayout holding an image plus close, rotate, zoom and
 * ring buttons, placed inside a RelativeLayout parent whose margins position it. Dragging the
 * image moves the sticker, dragging the zoom button resizes it around its centre, dragging the
 * rotate button spins it about its centre, and the close button removes it from the parent. The
 * touch handlers share the base, margin and pivot fields, so each move reads values stored by the
 * down that began its gesture. The picture comes from assets through setImage or directly through
 * setBitmap, and it can be tinted or mirrored.
 */
package com.lanlevio.Custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Lordenia.BirthdayPhotoEditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ClipArt extends RelativeLayout {

	RelativeLayout layGroup;
	Button imgring,btndel,btnrot,btnscl;
	public LayoutInflater mInflater;
	RelativeLayout layBg;
	/**
	 * widths and heights hold the screen size in pixels, which sets the initial sticker size and
	 * the resize limits. basex and basey mean different things in each touch handler.
	 */
	int basex,basey,margl,margt,widths,heights,basew,baseh,pivx,pivy;
	ImageView image;
	Activity activity;
	float startDegree;
	Bitmap bitmap;

	DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

	public ClipArt(Activity context) {
		super(context);
		this.activity=context;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		widths=size.x;
		heights=size.y;

		layGroup = this;
		basex=0;
		basey=0;
		pivx=0;
		pivy=0;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.sticker_clipart, this, true);
		// The sticker starts at one sixth of the screen each way; for example, a 1080x1920 screen
		// gives 180x320.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widths/6,heights/6);
		layGroup.setLayoutParams(params);
		image = (ImageView) findViewById(R.id.image);

		// Tag 0 stands for "no tint" until setColor stores a color here.
		image.setTag(0);
		btndel=(Button)findViewById(R.id.close);
		btnrot=(Button)findViewById(R.id.rotate);
		btnscl=(Button)findViewById(R.id.zoom);
		imgring=(Button)findViewById(R.id.outring);


		image.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x,y;
				LayoutParams layoutParams = (LayoutParams) layGroup.getLayoutParams();
				image.buildDrawingCache();
				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{

				case MotionEvent.ACTION_DOWN:
					// The parent is fetched on every down because the drag limits below use its
					// current size, and the cast requires a RelativeLayout parent.
					layBg=(RelativeLayout) getParent();

					// Each touch on the image first fires any click listener set on this sticker,
					// then shows its handles and brings it to the front.
					layGroup.performClick();
					btndel.setVisibility(View.VISIBLE);
					btnrot.setVisibility(View.VISIBLE);
					btnscl.setVisibility(View.VISIBLE);
					imgring.setVisibility(View.VISIBLE);

					layGroup.bringToFront();
					// The finger's offset from the sticker's margins is stored so that the point
					// grabbed stays under the finger during the move.
					basex=(int) (event.getRawX()-layoutParams.leftMargin);
					basey=(int) (event.getRawY()-layoutParams.topMargin);

					break;

				case MotionEvent.ACTION_MOVE:
					x=(int) event.getRawX();
					y=(int) event.getRawY();

					// At least half the sticker stays inside the parent. In a parent 1000 px wide,
					// a sticker 200 px wide accepts left margins strictly between -100 and 900; a
					// move outside that range leaves that axis where it was.
					if(x-basex>-(layGroup.getWidth()*1/2) && x-basex<layBg.getWidth()-layGroup.getWidth()/2)
					{      
						layoutParams.leftMargin=x-basex;
					}
					if(y-basey>-(layGroup.getHeight()*1/2) && y-basey<layBg.getHeight()-layGroup.getHeight()/2)
					{
						layoutParams.topMargin=y-basey;

					}
					// Large negative right and bottom margins keep the parent from squeezing the
					// sticker as it nears the right or bottom edge.
					layoutParams.rightMargin = -1000;
					layoutParams.bottomMargin = -1000;
					layGroup.setLayoutParams(layoutParams);

					break;
				}
				layGroup.invalidate();
				return true;
			}
		});

		btnscl.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int x,y,X,Y;
				x=(int) event.getRawX();
				y=(int) event.getRawY();
				LayoutParams params = (LayoutParams) layGroup.getLayoutParams();

				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:

					basex=x;
					basey=y;

					basew=layGroup.getWidth();
					baseh=layGroup.getHeight();

					int[] location = new int[2];
					layGroup.getLocationOnScreen(location);
					margl=params.leftMargin;
					margt=params.topMargin;

					break;
				case MotionEvent.ACTION_MOVE:

					// The drag vector from the down point is turned into an angle in [0, 360) so
					// it can be measured in the sticker's own rotated frame.
					float angle = (float) Math.toDegrees(Math.atan2(y-basey,x-basex));

					if(angle<0){
						angle=360+angle;}
					X=(x-basex);
					Y=(y-basey);

					// This projects the drag onto the sticker's rotated axes. With no rotation,
					// dragging 30 px right and 20 px down gives xx of about 30 and yy of about 20.
					int xx=(int)(Math.sqrt((X*X)+(Y*Y))*Math.cos(Math.toRadians(angle -layGroup.getRotation())));


					int yy=(int)(Math.sqrt((X*X)+(Y*Y))*Math.sin(Math.toRadians(angle-layGroup.getRotation())));

					// Width grows by twice the drag while the margin shifts back by the drag once,
					// so the sticker grows evenly about its centre; in the example above, width
					// becomes basew+60 and leftMargin becomes margl-30.
					int w=xx*2+basew;
					int h=yy*2+baseh;

					// Sizes must stay strictly between one eighth of the screen and seven eighths
					// of it. An axis outside that range keeps its old size and margin.
					if(w > widths/8 && w< widths - widths/8)
					{
						params.width=w;
						params.leftMargin=margl-xx;

					}
					if(h > heights/8 && h< heights - heights/8)
					{
						params.height=h;
						params.topMargin=margt-yy;
					}

					layGroup.setLayoutParams(params);
					break;
				}
				layGroup.invalidate();
				return true;
			}
		});

		btnrot.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x, y, Y, X;
				double startAngle, angle;
				float deg;
				LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
				x = (int) event.getRawX();
				y = (int) event.getRawY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					layBg = (RelativeLayout) getParent();
					int TLoc[]=new int[2];
					layBg.getLocationOnScreen(TLoc);

					startDegree = layGroup.getRotation();

					// The pivot is the sticker's centre in screen coordinates: the parent's screen
					// position plus the sticker's margin plus half its size.
					pivx=params.leftMargin+getWidth()/2+TLoc[0];
					pivy=params.topMargin+getHeight()/2+TLoc[1];

					basex=x-pivx;
					// Y is measured upward from the pivot, so atan2 gives ordinary
					// counter-clockwise angles.
					basey=pivy-y;


					break;

				case MotionEvent.ACTION_MOVE:

					X=x-pivx;
					Y=pivy-y;

					startAngle = Math.toDegrees(Math.atan2(basey,basex));
					angle = Math.toDegrees(Math.atan2(Y, X));
					// The start angle minus the current angle gives clockwise rotation, which
					// matches View.setRotation. Moving the finger from right of the centre to
					// straight below it gives 0 - (-90) = 90, a quarter turn clockwise. The value
					// is truncated to whole degrees and moved into [0, 360).
					deg = (int)(startAngle - angle);
					if(deg<0){deg=360 + deg;}
					
					layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					// Rotation is applied relative to the angle at touch-down and wrapped with %
					// 360, so repeated turns stay below 360.
					layGroup.setRotation((startDegree+deg)%360);
					Log.d("rot", "D : " + layGroup.getRotation());
					break;
					
				}
				layGroup.invalidate();
				return true;
			}
		});
		btndel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layBg=(RelativeLayout) getParent();
				layBg.performClick();
				// The parent's click action runs first, and then this sticker is detached from it.
				layBg.removeView(layGroup);
			}
		});


	}
	/**
	 * Hides the four handles but leaves the image and the touch listeners in place, so touching
	 * the image shows the handles again.
	 */
	public void disableAll()
	{
		btndel.setVisibility(View.INVISIBLE);
		btnrot.setVisibility(View.INVISIBLE);
		btnscl.setVisibility(View.INVISIBLE);
		imgring.setVisibility(View.INVISIBLE);
	}

	public void setColor(int color)
	{
		// The image must already have a drawable, from setImage or setBitmap. The previous filter
		// is cleared so each call applies only the latest color.
		image.getDrawable().setColorFilter(null);
		// Grayscale the image, then offset each channel by the given color
		float[] mat = new float[]
				{
						0.33f,0.33f,0.33f,0,Color.red(color),
						0.33f,0.33f,0.33f,0,Color.green(color),
						0.33f,0.33f,0.33f,0,Color.blue(color),
						0,0,0,1,0
				};

		// Results are clamped to 0-255. With opaque red, a pixel whose channels average 100
		// becomes (255, 100, 100); with black, it becomes a plain grey of 100.
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				mat);
		image.getDrawable().setColorFilter(colorFilter);
		image.setTag(color);

	}
	public void setImage(String filename, String folder)
	{
		// Loading is asynchronous, so bitmap is set only when onLoadingComplete fires; until then
		// getBitmap returns the earlier value, which is null on a new sticker.
		final String imageUri = "assets://" + folder + "/"+ filename;

		ImageLoader.getInstance().displayImage(imageUri, image, options, new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
				bitmap = bm;

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
		});
	}
	public Bitmap getBitmap() {
		return bitmap;
	}


	public void setBitmap(Bitmap bitmap) {
		this.bitmap = null;
		this.bitmap = bitmap;

		// Replacing the bitmap also resets the sticker to one third of the screen each way. The
		// new layout params carry no margins, so any size set by the zoom handle is lost; rotation
		// is kept.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widths/3,heights/3);
		image.setImageBitmap(bitmap);
		layGroup.setLayoutParams(params);
		layGroup.invalidate();
	}
	public void setFlip()
	{
		Log.v("Image Rotated", ""+image.getRotationY());

		// Only an exact 180 counts as flipped, and each call switches between mirrored and normal
		// about the vertical axis.
		if(image.getRotationY() == 180.0f)
		{
			image.setRotationY(0);
		}
		else
		{
			image.setRotationY(180);
		}

	}

}
