/*
 * Lets the user fit an image onto the screen as a four-cornered shape whose corners can be
 * dragged, with the image warped to match. On touch-down, onTouchEvent picks the nearest corner.
 * Moves then drag that corner and rebuild the outline path, or, after a long press, translate the
 * matrix, path and corners together. onDraw either draws through that translated matrix or
 * rebuilds the matrix from the corners, then adds the outline, the numbered corner markers and,
 * while CurtainDesignActivity.isAdd is set, a delete icon. notifySaveImage arms a one-time
 * composite that the next onDraw posts on the EventBus, and tapping the delete icon stops all
 * drawing.
 */
package com.soltanor.lianlianpai.vr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.CurtainDesignActivity;
import com.soltanor.lianlianpai.event.Events;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

public class BrushView extends View  {
	Rect Delrect;
	private Paint brush=new Paint();
	private Path path=new Path();

	private Point2 downPoint=null;
	private Point2 besidePoint=null;
	private Point2 orgBesidePoint=null;
	private Point2 DelImgPoint = null;
	private Point2 pianyi=null;
	private boolean isShowPoints = true;
	private float defaultWidth = 300;
	private Point2[] pointArr;
	private Bitmap frontImage = null;
	private Bitmap backgroundBmp;
	private boolean isSaved = false;
	private boolean isMove = false;
	private boolean isDel = false;
	private Bitmap deleteIcon;

	/**
	 * Scales the bitmap to a fixed width while keeping its aspect ratio, and places it at the left
	 * edge, centred vertically. On a 1080x1920 screen a 1200x800 bitmap gets zoomA 2.5 and becomes
	 * 480x320, with offSetY (1920-320)/2 = 800. An image taller than the screen gets offSetY 30
	 * instead.
	 */
	public BrushView(Context context,Bitmap mbitmap) {
		super(context);
        Resources resources = this.getResources();

		DisplayMetrics dm = resources.getDisplayMetrics();
		// 加载删除图标
		deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove);

		float density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (screenWidth < 600) {
			defaultWidth = 360;
		} else {
			defaultWidth = 480;
		}

		double zoomA = mbitmap.getWidth() /defaultWidth;

		float width = (float) (mbitmap.getWidth() / zoomA);
		float height = (float) (mbitmap.getHeight() / zoomA);

		// transImage recycles mbitmap when it returns a new bitmap, so the caller's bitmap must
		// not be drawn afterwards.
		frontImage = transImage(mbitmap, (int)width, (int)height);
		int offSetX = 0;
		int offSetY =  (int) (screenHeight - height) / 2;
		if (offSetY <= 0) {
			offSetY = 30;
		}


		Point2 p1 = new Point2(offSetX, offSetY);
		Point2 p2 = new Point2(offSetX + width, offSetY);
		Point2 p3 = new Point2(offSetX + width, offSetY + height);
		Point2 p4 = new Point2(offSetX, offSetY + height);
		// The corners are ordered top-left, top-right, bottom-right, bottom-left. onDraw maps the
		// image corners in this same order, and drawPoints labels them 1 to 4.
		pointArr = new Point2[4];
		pointArr[0] = p1;
		pointArr[1] = p2;
		pointArr[2] = p3;
		pointArr[3] = p4;

		buildPath();
		postInvalidate();

		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
				// Switches ACTION_MOVE from dragging one corner to moving the whole shape, until
				// the next ACTION_UP clears it.
				isMove = true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				EventBus.getDefault().post(new Events.FullScreenNotifyEvent());
				return true;
			}
		};

		// The detector sees every touch event first, so a long press or double tap is recognised
		// alongside the view's own corner handling.
		detector = new GestureDetector(gestureListener);
	}



	/**
	 * Builds a scaled copy at exactly width x height. On success it recycles a source that differs
	 * from the result, and on any exception it returns the source unchanged.
	 */
	public  Bitmap transImage(Bitmap source, int width, int height) {
		Bitmap bitmap;
		try {

			int bitmapWidth = source.getWidth();
			int bitmapHeight = source.getHeight();
			float scaleWidth, scaleHeight;
			// 计算宽高缩放率
			scaleWidth = ((float) width) / bitmapWidth;
			scaleHeight = ((float) height) / bitmapHeight;
			// 创建操作图片用的matrix对象

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			bitmap = Bitmap.createBitmap(source, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
			// 回收掉不用的资源
			if(bitmap != source && !source.isRecycled()){
				source.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = source;
		}
		return bitmap;
	}



	public double distanceBetween(Point2 p1,Point2 p2) {
		return Math.sqrt(Math.pow((p2.x-p1.x), 2)+Math.pow((p2.y-p1.y), 2));
	}

    private GestureDetector detector;



	/**
	 * Returns true only for ACTION_DOWN; that is what makes Android deliver the rest of the
	 * gesture's MOVE and UP events to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);

		float pointX=event.getX();
		float pointY=event.getY();


		boolean eventConsumed = false;
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DelImgPoint is assigned only by onDraw while isAdd is set, so isAdd is checked first
			// and the icon must have been drawn before it can be hit.
			if (CurtainDesignActivity.isAdd && isDelImg(pointX, pointY)) {
				isDel = true;
			}

        	downPoint=new Point2(pointX,pointY);
        	besidePoint=null;

        	if(pointArr.length!=0) {
        		double minDis=0;
        		// Linear nearest-corner search; because the comparison is strict, a tie keeps the
        		// earlier corner in array order.
        		for(Point2 p2: pointArr) {
        			if(besidePoint==null) {
        				besidePoint=p2;
        				minDis=distanceBetween(p2,downPoint);
        			}
        			else {

        				double tmpDis = distanceBetween(p2,downPoint);
                        if(tmpDis<minDis) {
                            besidePoint=p2;
                            minDis=tmpDis;
                        }
        			}
        		}
        		if(besidePoint!=null) {
        			// Keeps the corner's starting position, so each move sets it to start plus
        			// total finger offset instead of adding up per-event deltas.
        			orgBesidePoint=new Point2(besidePoint.x,besidePoint.y);

        		}
        	}
			eventConsumed = true;
            break;

		case MotionEvent.ACTION_UP:
			if (isDel) {
				postInvalidate();
			}
			isMove = false;
			if (downPoint.x==pointX && downPoint.y==pointY) {
				isShowPoints = isShowPoints ? false : true;
			}

            break;

		case MotionEvent.ACTION_MOVE:
            if(besidePoint!=null) {
            	if(isMove) {
					// downPoint is reset after each step, so pianyi is only the change since the
					// previous event. The matrix, path and corners all get the same shift so they
					// stay aligned.
					pianyi=new Point2(pointX-downPoint.x,pointY-downPoint.y);
					matrix.postTranslate(pianyi.x, pianyi.y);
					path.offset(pianyi.x, pianyi.y);

					for (int i = 0; i < 4; i++) {
						pointArr[i] = new Point2(pointArr[i].x + pianyi.x,
								pointArr[i].y + pianyi.y);
					}

					downPoint = new Point2(pointX, pointY);
            		postInvalidate();
            	}
            	else {
            		// besidePoint refers to an element of pointArr, so this moves that corner in
            		// place. Corner start (480,800), touch-down (470,790), finger now at (500,810)
            		// gives corner (510,820).
            		besidePoint.x=orgBesidePoint.x+(pointX-downPoint.x);
                	besidePoint.y=orgBesidePoint.y+(pointY-downPoint.y);
                	buildPath();
                	postInvalidate();
            	}

            }

            break;

            default:
            	break;

		}
		return eventConsumed;
	}

	/**
	 * Shared transform: onDraw sets it from the corners, move mode translates it, and the saved
	 * composite warps frontImage with it.
	 */
	Matrix matrix = new Matrix();
	boolean matrixCheck = false;


	int screenWidth;
	int screenHeight;

	private boolean matrixCheck() {
		float[] f = new float[9];
		matrix.getValues(f);
		// 图片4个顶点的坐标
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x2 = f[0] * frontImage.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * frontImage.getWidth() + f[4] * 0 + f[5];
		float x3 = f[0] * 0 + f[1] * frontImage.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * frontImage.getHeight() + f[5];
		float x4 = f[0] * frontImage.getWidth() + f[1] * frontImage.getHeight() + f[2];
		float y4 = f[3] * frontImage.getWidth() + f[4] * frontImage.getHeight() + f[5];
		// 图片现宽度
		double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		// 缩放比率判断
		if (width < screenWidth / 3 || width > screenWidth * 3) {
			return true;
		}
		// 出界判断
		if ((x1 < screenWidth / 3 && x2 < screenWidth / 3 && x3 < screenWidth / 3 && x4 < screenWidth / 3)
				|| (x1 > screenWidth * 2 / 3 && x2 > screenWidth * 2 / 3 && x3 > screenWidth * 2 / 3 && x4 > screenWidth * 2 / 3)
				|| (y1 < screenHeight / 3 && y2 < screenHeight / 3 && y3 < screenHeight / 3 && y4 < screenHeight / 3)
				|| (y1 > screenHeight * 2 / 3 && y2 > screenHeight * 2 / 3 && y3 > screenHeight * 2 / 3 && y4 > screenHeight * 2 / 3)) {
			return true;
		}
		return false;
	}


	/**
	 * Rebuilds the outline from scratch as a closed polygon through the corners in array order,
	 * ending back at the first corner.
	 */
	protected void buildPath(){
		if(path!=null){
            path=new Path();
        }
        boolean first=true;
        Point2 fp=null;
        for(Point2 p:pointArr) {
            if(first){
                fp=p;
                path.moveTo(p.x, p.y);
                first=false;
            }
            else{
                path.lineTo(p.x, p.y);
            }
        }
        if(fp!=null){
            path.lineTo(fp.x, fp.y);
        }
	}

	// 保存图片到sd卡
	private  void saveImage(Canvas canvas) {
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Paint myPaint2 = new Paint();
		myPaint2.setColor(Color.RED);
		myPaint2.setAntiAlias(true);
		Canvas canvas2 = new Canvas(bmp);
		canvas2.drawCircle(150, 150, 50, myPaint2);
		Matrix m = new Matrix();
		canvas.drawBitmap(bmp, m, myPaint2);

		String savePath = "/sdcard/test/";
		File filepath = new File(savePath);
		if (!filepath.exists()) {
			filepath.mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(filepath.getPath() + "/1.jpg");
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		if (!isDel) {
			canvas.save();
			Bitmap dstbmp = null;

			double w = frontImage.getWidth();
			double h = frontImage.getHeight();
			Point2 left = pointArr[0];
			Point2 right = pointArr[1];
			Point2 bottomRight = pointArr[2];
			Point2 bottomLeft = pointArr[3];
			float InitialX = Math.min(Math.min(left.x, right.x), Math.min(
					bottomRight.x, bottomLeft.x));
			float InitialY = Math.min(Math.min(left.y, right.y), Math.min(
					bottomRight.y, bottomLeft.y));

			if (isMove) {
				canvas.drawBitmap(frontImage, matrix, null);
				showMovePoints(canvas);
			} else {
				// Passes the image rectangle's corners (0,0),(w,0),(w,h),(0,h), then the four
				// screen corners in the same order; the nine coefficients are copied row by row
				// into Android's 3x3 matrix.
				MatrixCalculator t = MatrixCalculator.calculate(0, 0, w, 0, w,
						h, 0, h, left.x, left.y, right.x, right.y, bottomRight.x,
						bottomRight.y, bottomLeft.x, bottomLeft.y);

				float[] values = new float[9];
				values[0] = (float) t.m00;
				values[1] = (float) t.m01;
				values[2] = (float) t.m02;

				values[3] = (float) t.m10;
				values[4] = (float) t.m11;
				values[5] = (float) t.m12;

				values[6] = (float) t.m20;
				values[7] = (float) t.m21;
				values[8] = (float) t.m22;

				matrix.setValues(values);
				canvas.drawBitmap(frontImage, matrix,null);
				showPoints(canvas);
			}
			if (CurtainDesignActivity.isAdd) {
				// Centres the icon on the midpoint of the top edge and places it just above that
				// edge. A top edge from (0,800) to (480,800) with a 48-pixel icon puts it at
				// (216,752).
				DelImgPoint = new Point2((left.x + right.x) / 2 - deleteIcon.getWidth() / 2, (left.y + right.y) / 2 - deleteIcon.getHeight());
				canvas.drawBitmap(deleteIcon, DelImgPoint.x, DelImgPoint.y, null);
			}

			if (isSaved) {
				// The mutable copy gives the canvas a bitmap it can draw into without touching the
				// bitmap that was passed in.
				Bitmap returnBitmap = Bitmap.createBitmap(backgroundBmp).copy(Bitmap.Config.ARGB_8888, true);
				Canvas newCanvas = new Canvas(returnBitmap);
				// The image warped by the current matrix; its bounds start at the corners' minimum.
				dstbmp = Bitmap.createBitmap(frontImage, 0, 0, (int) w, (int) h, matrix, true);
				newCanvas.drawBitmap(dstbmp, InitialX, InitialY, null);
				EventBus.getDefault().post(new Events.CurtainDesignSaveImageEvent(returnBitmap));
				// Cleared so each notifySaveImage call produces exactly one composite event.
				isSaved = false;
			}

			canvas.restore();


		}
	}

	/**
	 * Inclusive rectangle hit test against the icon position from the last onDraw.
	 */
	public boolean isDelImg(float x, float y) {
		if (DelImgPoint.x <= x && x <= DelImgPoint.x + deleteIcon.getWidth()
			&& DelImgPoint.y <= y && y <= DelImgPoint.y + deleteIcon.getHeight()) {
			return true;
		}
		return false;
	}

	/**
	 * Only sets a flag; the composite is built and posted on the next onDraw. It waits as long as
	 * isDel blocks drawing.
	 */
	public void notifySaveImage(Bitmap background) {
		this.backgroundBmp = background;
		this.isSaved = true;
		postInvalidate();
	}

	/**
	 * Draws the closed outline as a 5-pixel yellow stroke, then the corner markers.
	 */
	private void showPoints(Canvas canvas){
        brush.setAntiAlias(true);
        brush.setColor(Color.YELLOW);
        brush.setStyle(Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(5f);

        canvas.drawPath(path, brush);

        drawPoints(canvas);

	}

    /**
     * Same drawing as showPoints; the path was offset in place during the move, so it still
     * matches the translated image.
     */
    private void showMovePoints(Canvas canvas){
        brush.setAntiAlias(true);
        brush.setColor(Color.YELLOW);
        brush.setStyle(Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(5f);

        canvas.drawPath(path, brush);

        drawPoints(canvas);
    }

    /**
     * Each corner gets a yellow circle of radius 30, a blue circle of radius 22 and a white label
     * from 1 to 4. The label is offset by (-5,+7) to sit near the centre.
     */
    private void drawPoints(Canvas canvas) {
		int i=1;
        for(Point2 p:pointArr){
	        	//显示圆点
            brush.setColor(Color.BLUE);
            brush.setStrokeWidth(8f);
            brush.setAlpha(60);
            brush.setStyle(Style.FILL);
            brush.setColor(Color.YELLOW);
            canvas.drawCircle(p.x, p.y, 30, brush);
            brush.setAlpha(60);
            brush.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 22, brush);
            brush.setAlpha(60);
            brush.setColor(Color.WHITE);
            brush.setTextSize(24f);
            canvas.drawText(i+"", p.x-5, p.y+7, brush);


            i++;
        }
	}


}
