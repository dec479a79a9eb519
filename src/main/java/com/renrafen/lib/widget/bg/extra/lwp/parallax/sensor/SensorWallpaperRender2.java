/*
 * Live-wallpaper renderer that slides stacked image layers against accelerometer tilt to give a
 * parallax effect. onSurfaceCreated reads the texture size limit, sets up GL state, registers the
 * accelerometer and builds one plane per non-empty asset path. onSensorChanged takes its first
 * reading as a baseline and low-pass filters later readings into smooth_sensor_x/y. onDrawFrame
 * turns those values into per-layer positions and draws each layer with its own scale.
 * reloadResource queues new paths that are loaded at the next surface creation, and
 * onPause/onResume unregister and re-register the sensor.
 */
package com.renrafen.lib.widget.bg.extra.lwp.parallax.sensor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.widget.bg.extra.lwp.parallax.BaseConstants;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.ToolUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * Sensor render.
 */
public class SensorWallpaperRender2 implements GLWallpaperService.Renderer,
		SensorEventListener {
	/**
	 * Each reading moves the filtered value 20% of the way toward it; for example, filtered 0 and
	 * input 10 give 2.
	 */
	static float ALPHA = 0.2f; // low-pass filter factor

	/**
	 * Filter state; it starts at zero, so if the first x reading is 9.8, c_x becomes 9.8, the
	 * filtered value 1.96 and smooth_sensor_x 7.84.
	 */
	float[] accelFilter = new float[3];
	/**
	 * Set in onSurfaceCreated from the GL limit, capped at 2048.
	 */
	public static int MAX_TEXTURE_SIZE = 0;
	Context context;

	private GL10 myGl;

	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	private boolean visibile, automove, initState,isLandscape;

	// calibration values of the accelerometer
	private float c_x, c_y, c_z;

	/**
	 * Both are set to 200 in onSurfaceCreated, so each frame computes tmp_tilt = 200/57 ≈ 3.51 and
	 * tmp_trans = 78.
	 */
	private int TILT_LEVEL, TRANSLATE_LEVEL;

	// views
	private NewSensorPlane planes[];

	private int planesCnt = 0;

	/**
	 * Cleared by onSurfaceChanged so the next sensor event becomes the new baseline.
	 */
	private boolean isCalibrate = false;
	private float xOffset, xOffsetStep;

	/**
	 * A non-null value means these asset paths are loaded at the next onSurfaceCreated; it is set
	 * to null after loading.
	 */
	public String reloadBackgroundImagePaths[] = BaseConstants.imagePaths;

	private long endTime, startTime;

	Bitmap texture = null, texture2 = null, texture3 = null;

	float tmp_trans = 0, tmp_tilt;

	/**
	 * Z translation of every layer; while automove is on it falls by 0.001 per frame, so from 0.05
	 * it reaches 0 after about 50 frames.
	 */
	private float delta = 0.05f;

	private int framcount;

	private float movexspeed = 0.03f;
	private float moveyspeed = 0.034f;


	/**
	 * Replaced in onSurfaceCreated by 1 + GetOffnumber(layer count); with 3 layers this is 1.5, so
	 * layer 1 moves by factor -0.5 and layer 2 by -2.0, opposite to layer 0.
	 */
	float numAlix = 0.6f;
	/**
	 * Nine-sample sliding windows used by countData.
	 */
	private float[] accelerationxarr = new float[9];
	private float[] accelerationyarr = new float[9];
	private float preaccelerationx = 0;
	private float preaccelerationy = 0;


	private float smooth_sensor_x, smooth_sensor_y;


	private float accelerationx;
	private float accelerationy ;

	private boolean offsetChangedWorking = false;


	public SensorWallpaperRender2(Context context) {
		this.context = context;
	}

	float curAccelerationX, curAccelerationY;


	public void onDrawFrame(GL10 gl) {
		endTime = System.currentTimeMillis();
		// A hidden wallpaper returns before clearing, so the previous frame stays on screen.
		if (!visibile) {
			return;
		}
		startTime = System.currentTimeMillis();

		// draw background
		gl.glClearColor(0f, 0f, 0f,1f);
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);

		gl.glLoadIdentity();
		if (offsetChangedWorking) {
			gl.glTranslatef(this.xOffset, -0.015f, delta);
		} else{
			gl.glTranslatef(0f, 0f, delta);
		}

		gl.glEnable(GL10.GL_BLEND);
		// The blend factors assume colors already multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (automove) {
			if (delta > 0.0f) {
				delta = delta - 0.001f;
			} else {
				delta = 0.0f;
				automove = false;
			}
		}

		// Set by onResume; it zeroes the offsets once, until the next sensor event overwrites
		// them.
		if (initState) {
			initState = false;
			this.smooth_sensor_x = 0.0f;
			this.smooth_sensor_y = 0.0f;
		}
		tmp_tilt = (256.0f - (256.0f - TILT_LEVEL)) / 57.0f;
		tmp_trans = 278 - TRANSLATE_LEVEL;
		if (tmp_trans == 0) {
			tmp_trans = 1;
		}


		if (planes != null) {
			float tempx = this.smooth_sensor_x * movexspeed;
			Log.d("parallax",  "moveAccessX: this.smooth_sensor_x  = " + this.smooth_sensor_x + ",this.tmp_tilt =" + tmp_tilt +
					",temp = " + tempx);
			// X positions update only while |smooth_sensor_x| is below about 13.33 (0.4/0.03);
			// past that, the layers keep their last positions, which clamps the motion.
			if (Math.abs(tempx) < 0.4f) {
				for (int i = 0; i < planes.length; ++i) {
					if (planes[i] != null) {
						if (i == 0) {
							planes[0].x = this.smooth_sensor_x * movexspeed;
						} else {
							// Each deeper layer copies layer 0's offset scaled by (1 - i*numAlix).
							planes[i].x = planes[0].x * (1 - i * numAlix);
						}
					}
				}


			}
			float tempy = this.smooth_sensor_y * moveyspeed + 0.1f;
			Log.d("parallax",  "moveAccessX: this.smooth_sensor_x  = " + this.smooth_sensor_x + ",this.tmp_tilt =" + tmp_tilt +
					",tempy = " + tempy);
			// The +0.1 bias makes the accepted range asymmetric, about -10.59 to 4.71, yet the
			// stored y has no bias.
			if (Math.abs(tempy) < 0.26f) {
				for (int i = 0; i < planes.length; ++i) {

					if (planes[i] != null) {
						if (i == 0) {
							planes[0].y = this.smooth_sensor_y * moveyspeed;
						} else {
							planes[i].y = planes[0].y * (1 - i * numAlix);
						}
					}
				}


			}

			for (int i = 0; i < planes.length; ++i) {

				// The matrix is reset per layer so that scale and translation do not accumulate
				// from one layer to the next.
				gl.glLoadIdentity();
				if (offsetChangedWorking) {
					gl.glTranslatef(this.xOffset, -0.015f, delta);
				} else{
					gl.glTranslatef(0f, 0f, delta);
				}
				autoMoveScale(gl, i);
				if (planes[i] != null) {
					planes[i].draw(gl);
				}
			}
		}

	}

	/**
	 * Switches on value+1, so 3 layers hit case 4 and give 0.5; counts not listed give 0.26.
	 */
	private float GetOffnumber(int value){
		float offnumb = 0.26f;
		switch (value + 1) {
			case 3:
				offnumb = 0.6f;
				break;
			case 4:
				offnumb = 0.5f;
				break;
			case 5:
				offnumb = 0.26f;
				break;
			case 7:
				offnumb = 0.26f;
				break;
			case 8:
				offnumb = 0.26f;
				break;
			case 9:
				offnumb = 0.2f;
				break;
			default:
				break;
		}
		return offnumb;
	}

	/**
	 * Shifts each window left by one and appends the new sample, then takes a weighted sum; the x
	 * weights add up to 1.0 and peak on the middle sample.
	 */
	private void countData(float x, float y) {

		accelerationxarr[0] = accelerationxarr[1];
		accelerationyarr[0] = accelerationyarr[1];

		accelerationxarr[1] = accelerationxarr[2];
		accelerationyarr[1] = accelerationyarr[2];

		accelerationxarr[2] = accelerationxarr[3];
		accelerationyarr[2] = accelerationyarr[3];

		accelerationxarr[3] = accelerationxarr[4];
		accelerationyarr[3] = accelerationyarr[4];

		accelerationxarr[4] = accelerationxarr[5];
		accelerationyarr[4] = accelerationyarr[5];

		accelerationxarr[5] = accelerationxarr[6];
		accelerationyarr[5] = accelerationyarr[6];

		accelerationxarr[6] = accelerationxarr[7];
		accelerationyarr[6] = accelerationyarr[7];

		accelerationxarr[7] = accelerationxarr[8];
		accelerationyarr[7] = accelerationyarr[8];

		accelerationxarr[8] = x;
		accelerationyarr[8] = y;


		accelerationx = accelerationxarr[0] * 0.05f
				+ accelerationxarr[1] * 0.075f
				+ accelerationxarr[2] * 0.1f
				+ accelerationxarr[3] * 0.125f
				+ accelerationxarr[4] * 0.3f
				+ accelerationxarr[5] * 0.125f
				+ accelerationxarr[6] * 0.1f
				+ accelerationxarr[7] * 0.075f
				+ accelerationxarr[8] * 0.05f;


		accelerationy = accelerationyarr[0] * 0.05f
				+ accelerationyarr[1] * 0.075f
				+ accelerationyarr[2] * 0.1f
				+ accelerationyarr[3] * 0.125f
				+ accelerationyarr[4] * 0.3f
				+ accelerationyarr[5] * 0.125f
				+ accelerationyarr[6] * 0.1f
				+ accelerationyarr[7] * 0.075f
				+ accelerationyarr[8] * 0.005f;
	}


	/**
	 * Layers 0 to 2 start from a scale of 1.15; while automove is on, layer 1 adds sin(delta) and
	 * layer 2 adds 2·sin(delta), so with delta at 0.05 layer 2 is about 1.25. Layers at index 3
	 * and above get no scale.
	 */
	private void autoMoveScale(GL10 gl, int i) {
		if (automove) {
			if (i == 0) {
				gl.glScalef((float) (1.15f - Math.sin(0)), (float) (1.15f - Math.sin(0)), 1f);
			}
			if (i == 1) {
				gl.glScalef((float) (1.15f + Math.sin(delta)),
						(float) (1.15f + Math.sin(delta)), 1f);
			}
			if (i == 2) {
				gl.glScalef((float) (1.15f + 2 * Math.sin(delta)),
						(float) (1.15f + 2 * Math.sin(delta)), 1f);
			}
		} else {
			if (i == 0) {
				gl.glScalef((float) (1.15f - Math.sin(0)), (float) (1.15f - Math.sin(0)), 1f);
			}
			if (i == 1) {
				gl.glScalef((float) (1.15f + Math.sin(0)),
						(float) (1.15f + Math.sin(0)), 1f);
			}
			if (i == 2) {
				gl.glScalef((float) (1.15f + 2 * Math.sin(0)),
						(float) (1.15f + 2 * Math.sin(0)), 1f);
			}
		}
	}

	float offposx = 0, offposy = 0;

	/**
	 * Builds a square viewport with side height + 50dp, centered horizontally; for height 1920,
	 * 50dp = 150px and width 1080, the side is 2070 and posx = -(1035 - 540) = -495. The
	 * projection is left as identity.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int mtmpHeight =  height + ToolUtils.dip2px(context, 50);
		int posx = -(mtmpHeight / 2 - ToolUtils.getScreenWidth(context) / 2);
		int posy = -ToolUtils.dip2px(context, ToolUtils.getStatusBarHeight(context)) / 2;
		gl.glViewport(posx,posy, mtmpHeight, mtmpHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();


		if (isLandscape) {
			reloadBackgroundImagePaths = BaseConstants.imagePaths;
		}
		isLandscape = false;
		// Forces the next sensor reading to become the new calibration baseline.
		isCalibrate = false;
	}



	/**
	 * Textures are deleted through the GL captured in onSurfaceCreated.
	 */
	public void release() {
		if (texture != null) {
			texture.recycle();
		}
		if (texture2 != null) {
			texture2.recycle();
		}
		if (texture3 != null) {
			texture3.recycle();
		}
		if (planes != null) {
			for (int i = 0; i < planes.length; i++) {
				if (planes[i] != null) {
					planes[i].unloadTexture(myGl);
				}
			}
		}

		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		myGl = gl;
		automove = false;
		delta = 0.f;
		int[] temIntA = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, temIntA, 0);
		MAX_TEXTURE_SIZE = temIntA[0];
		if (MAX_TEXTURE_SIZE > 2048) {
			MAX_TEXTURE_SIZE = 2048;
		}

		this.TRANSLATE_LEVEL = 200;
		this.TILT_LEVEL = 200;

		gl.glEnable(GL10.GL_TEXTURE_2D);// 启用纹理

		gl.glShadeModel(GL10.GL_SMOOTH);// 启用阴影平滑

		gl.glClearColor(0, 0, 0, 0.5f);

		gl.glClearDepthf(1.0f);// 设置深度缓存
		gl.glEnable(GL10.GL_DEPTH_TEST);// 启用深度测试
		gl.glDepthFunc(GL10.GL_LEQUAL);// 所作深度测试的类型
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST); // 最好的透视修正


		initListeners();
		// Builds the planes on first creation or when new paths are queued, so a surface that is
		// created again does not rebuild them otherwise.
		if (planes == null || reloadBackgroundImagePaths != null) {
			loadBackground();
			if (planes != null) {

				numAlix = 1 + GetOffnumber(planes.length);
			}
			reloadBackgroundImagePaths = null;
		}
	}

	public void loadBackground() {
		if (reloadBackgroundImagePaths != null) {

			this.planesCnt = reloadBackgroundImagePaths.length;
			// The array is sized to all paths, but empty paths leave null slots that the drawing
			// loops skip.
			this.planes = new NewSensorPlane[this.planesCnt];

			float lx = 0;
			float ly = 0;
			// Subtracting a negative adds 0.3636..., which makes each plane 3.96 by 4.16.
			lx -= -0.36363637f;
			ly -= -0.36363637f;
			for (int i = 0; i < this.reloadBackgroundImagePaths.length; i++) {
				if(!TextUtils.isEmpty(this.reloadBackgroundImagePaths[i])) {
					this.planes[i] = new NewSensorPlane(this.context, 3.6f + lx, 3.8f + ly, BaseConstants.tX_1, BaseConstants.tY_1, 0.2f, BaseConstants.sens);
					loadPlaneBitmap(planes[i], i);
				}
			}

		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
    /**
     * Bitmaps load only when APP_FOR_DESIGN is false; any exception is printed and the plane gets
     * no bitmap.
     */
    private void loadPlaneBitmap(NewSensorPlane plane, int layId) {
		if(plane != null && context != null) {
            try {

                if (!BaseConstants.APP_FOR_DESIGN) {
                    plane.loadBitmap(loadBitmapFromAsset(layId));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
		}
    }



	public Bitmap loadBitmapFromAsset(int layId) {
		if(layId < this.reloadBackgroundImagePaths.length) {
			return getAsset(this.reloadBackgroundImagePaths[layId]);
		} else {
			return null;
		}
	}

	/**
	 * The first decode reads only the bounds; the second decodes at full size, or at half size
	 * when the max heap is under 24 MB.
	 */
	private Bitmap deresouceFromBM(String path) {
		//实例化BitmapFactory
		BitmapFactory.Options options = new BitmapFactory.Options();
		//将option的inJustDecodeBounts设置为true，获取图像的信息
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		if ((Runtime.getRuntime().maxMemory() / 1024 / 1024) >= 24) {
			options.inSampleSize = 1;
		} else {
			options.inSampleSize = 2;
		}

		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap getAsset(String filename) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

		return bitmap;
	}

	/**
	 * The first event after a calibration reset becomes the baseline; every offset is that
	 * baseline minus the filtered reading.
	 */
	public void onSensorChanged(SensorEvent event) {
			if (!isCalibrate) {
				c_x = event.values[0];
				c_y = event.values[1];
				c_z = event.values[2];
				isCalibrate = true;
			}

			accelFilter = this.lowPass(event.values, accelFilter);


			smooth_sensor_x = c_x - accelFilter[0];
			smooth_sensor_y = c_y - accelFilter[1];
			Log.d("parallax", " smooth_sensor_x =" + smooth_sensor_x + ",smooth_sensor_y =" + smooth_sensor_y);


	}



	// Smooths the input into output in place; returns the filtered values.
	protected float[] lowPass(float[] input, float[] output) {
		// A null state returns the input unfiltered.
		if (output == null)
			return input;

		for (int i = 0; i < input.length; i++) {
			// Filters in place, so the returned array is the same one passed as output.
			output[i] += ALPHA * (input[i] - output[i]);
		}
		return output;
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
								 int xPixelOffset, int yPixelOffset) {
	}

	public void setVisibile(boolean val) {
		this.visibile = val;
	}

	public void onResume() {
		initState = true;
		initListeners();

	}


	public void initListeners() {
		// The null check prevents registering twice; events arrive at the game rate.
		if (this.mSensorManager == null && context != null) {
			this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			this.mAccelerometer = this.mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			this.mSensorManager.registerListener(this, this.mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void onPause() {
		if (this.mSensorManager != null) {
			this.mSensorManager.unregisterListener(this);
			// Clearing the manager lets initListeners register again on resume.
			this.mSensorManager = null;
		}
	}

	/**
	 * Takes effect only at the next onSurfaceCreated, which calls loadBackground.
	 */
	public void reloadResource(String[] pathes) {
		reloadBackgroundImagePaths = pathes;
	}
}
