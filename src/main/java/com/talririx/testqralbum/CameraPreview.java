/*
 * Shows a live preview from one legacy android.hardware.Camera, captures a JPEG, saves a rotated
 * and resized copy to external storage, shows it as a thumbnail, and reports the file path through
 * a TaskCallback. The surface callbacks drive the camera's life: surfaceCreated opens it and calls
 * setCameraDisplayOrientation(), which sets focus, white balance, flash, preview size, orientation
 * and exposure and then starts the preview; surfaceDestroyed releases it. mtakePicture stores the
 * target ImageView, callback and job number, then asks for a picture; mPicture later reads those
 * fields on the camera callback. The camera field is shared by every method, and most of them
 * expect it to be open, so capture must follow surfaceCreated or mstartpreview.
 */
package com.talririx.testqralbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talririx.hybridinter.TaskCallback;
import com.talririx.hybridutils.CommonUtilities;
import com.talririx.testqralbum.photobyintent.MyPhotoIntentUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * The whole class is built on the deprecated android.hardware.Camera API, so the warning is
 * silenced once here.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, TaskCallback {
	/**
	 * Null until surfaceCreated or mstartpreview opens it, and again after
	 * stopPreviewAndFreeCamera; only that method, getSupportedPictureSizes and
	 * setExposureCompensation check it for null.
	 */
	private Camera mCamera;
	private SurfaceHolder mHolder;
	
	private static final String TAG = "campredddd";
	/**
	 * Job number set by mtakePicture; it ends up in the saved file name and is passed back through
	 * the callback.
	 */
	int worknum ;
	
	/**
	 * Refilled from the camera by setCameraDisplayOrientation() and surfaceChanged each time they
	 * run.
	 */
	public List<Size> mSupportedPreviewSizes;
	private Size mPreviewSize;
	
	/**
	 * Minimum thumbnail width in mimgsetPic and the width divisor in msetPic, paired with a height
	 * of 640 (480 * 4 / 3).
	 */
	private static final int IMAGE_SIZE = 480;

	private Activity mActivity;

	/**
	 * Display rotation in degrees, rewritten on each setCameraDisplayOrientation(Activity, int,
	 * Camera) call.
	 */
	private int mDegree = 0;
	private volatile boolean isFlashOn = false;
	private int cameraId;
	/**
	 * Display size in pixels as x by y; it drives the preview size choice.
	 */
	private Point displayDim;
	private ImageView mImageView;
	TaskCallback callback ;
	
	/**
	 * Rotation applied by the File-saving processImage; being static, it is shared by every
	 * CameraPreview instance.
	 */
	private static int degreeresult ;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("dddd", "==================onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Only wires up the surface callback; the camera is not opened until the surface exists.
	 * PUSH_BUFFERS is needed for camera preview on old Android versions and is ignored on newer
	 * ones.
	 */
	public CameraPreview(Activity activity, int cameraId, Point displayDim) {
		super(activity);
		mActivity = activity;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.cameraId = cameraId;
		this.displayDim = displayDim;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("dddd", "=======surfaceCreated======");
		stopPreviewAndFreeCamera();
		mCamera = Camera.open(cameraId);
		setCameraDisplayOrientation();
	}

	/**
	 * Setting the field to null makes repeat calls no-ops and tells the null-checking methods that
	 * no camera is open.
	 */
	public void stopPreviewAndFreeCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();			
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("dddd", "=====surfaceDestroyed==");
		stopPreviewAndFreeCamera();
	}

	/**
	 * Maps a Surface.ROTATION_* constant to degrees; any other value falls through to 0.
	 */
	private int mydegrees(Activity activity){
		int degrees = 0;
	    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	    switch (rotation) {
	    case Surface.ROTATION_0:
	        degrees = 0;
	        return degrees;
	    case Surface.ROTATION_90:
	        degrees = 90;
	        return degrees;
	    case Surface.ROTATION_180:
	        degrees = 180;
	        return degrees;
	    case Surface.ROTATION_270:
	        degrees = 270;
	        return degrees;
	}
	return degrees;
	}
	/**
	 * Tolerance for getCameraPreviewSize only; getOptimalPreviewSize uses its own looser local
	 * value of 0.1.
	 */
	private static final double ASPECT_TOLERANCE = 0.05;

	/**
	 * Skips sizes whose width/height ratio is more than 0.05 from targetRatio and keeps the one
	 * whose height is nearest targetHeight. With target 1.777, height 1080 and sizes 640x480,
	 * 1280x720, 1920x1080, it returns 1920x1080. On equal distances the earlier size wins because
	 * of the strict comparison; it returns null if no size passes the ratio test.
	 */
	private static Size getCameraPreviewSize(List<Camera.Size> sizes, int minWidth,            
			int minHeight, double targetRatio, int targetHeight) {        
		Size optimalSize = null;        
		double minDiff = Double.MAX_VALUE;        
		for (Size size : sizes) {            
			double ratio = (double) size.width / size.height;           
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)                
				continue;            
			if (Math.abs(size.height - targetHeight) < minDiff) {                
				optimalSize = size;                
				minDiff = Math.abs(size.height - targetHeight);            
			}        
		}         
		return optimalSize;    
	}
    public static final double ASPECT_TOLERANCE2 = 0.05;

	/**
	 * The list is filtered in place, so callers get only picture sizes whose aspect ratio some
	 * preview size also has; null when no camera is open.
	 */
	public List<Camera.Size> getSupportedPictureSizes() {
		if (mCamera == null)
			return null;

		List<Camera.Size> pictureSizes = mCamera.getParameters().getSupportedPictureSizes();
		checkSupportedPictureSizeAtPreviewSize(pictureSizes);
		
		return pictureSizes;
	}

	/**
	 * For example, 4000x3000 (1.333) stays if a 640x480 preview exists, while 4000x2250 (1.778) is
	 * removed when no preview size is near 16:9.
	 */
	private void checkSupportedPictureSizeAtPreviewSize(List<Camera.Size> pictureSizes){
		List<Camera.Size> previewSizes = mCamera.getParameters().getSupportedPreviewSizes();
		// Walks backward so remove(i) shifts only entries already visited.
		for (int i = pictureSizes.size() - 1; i >= 0; i--){
			Size picture = pictureSizes.get(i);
			double pictureRatio = ((double) picture.width) / ((double)picture.height);
			
			boolean find = false;

			for (int j = previewSizes.size() - 1; j >= 0; j--){					
				Size preview = previewSizes.get(j);
				double previewRatio = ((double) preview.width) / ((double)preview.height);
				if (Math.abs(pictureRatio - previewRatio) < ASPECT_TOLERANCE2) {
					find = true;
					break;
				}
			}
			if (find == false){
				pictureSizes.remove(i);
				Log.d(TAG, "===remove picture size : " + picture.width + ", " + picture.height);
			}
		}
	}

	/**
	 * The target ratio is h / w because camera sizes are landscape while displayDim is given as x
	 * by y. A 1080 x 1920 display gives 1.777, which matches a 1920 x 1080 preview size. If no
	 * size is within 0.1 of that ratio, the second loop ignores the ratio. Either loop takes the
	 * height nearest w, the display's short side. Returns null only for a null or empty list.
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes,  int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;

		double targetRatio = (double) h / w;

		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;

		double minDiff = Double.MAX_VALUE;
		double minDiff2 = Double.MAX_VALUE;

		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			// The strict comparison keeps the first of two sizes at the same distance.
			if (Math.abs(size.height - w) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - w);
			}
		}
		if (optimalSize == null) {
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - w) < minDiff2) {
					optimalSize = size;
					minDiff2 = Math.abs(size.height - w);
				}
			}
		}
		return optimalSize;
	}

	@SuppressWarnings("deprecation")
	private Bitmap processImage(byte[] data , int degree) throws Exception {
		int xc = mCamera.getParameters().getPictureSize().width;
		Log.e("dddd", "== cam =====p size=====hhhh====" + mCamera.getParameters().getPictureSize().height);
		Log.e("dddd", "== cam =================w===" + xc);
        Log.e("dddd", "== cam =========degree========w===" + degree);


		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		Log.e("dddd", "== cam ==bitmap===h===" + bitmap.getHeight());
		Log.e("dddd", "== cam ==bitmap=w=====" + bitmap.getWidth());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();


		Matrix matrix = new Matrix();
		// createBitmap with this matrix returns the rotated bounds, so a 90 degree turn swaps
		// width and height.
		matrix.postRotate(degree);

		Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
        int cells_vert = rotateBitmap.getHeight();
        int cells_horiz = rotateBitmap.getWidth();

         Log.e("dddd", "== cam ==bitmap===h=ccccccccccccc==" + cells_vert);
         Log.e("dddd", "== cam ==bitmap=w==cccccccccccccc===" + cells_horiz);


		// The output size is fixed at portrait 600x800 whatever the camera's picture size is.
		int newWidth = 600;
		int newHeight = 800;

		float scaleWidth = ((float) newWidth) / cells_horiz;
		float scaleHeight = ((float) newHeight) / cells_vert;

		Matrix matrix2 = new Matrix();
		matrix2.postScale(scaleWidth, scaleHeight);

        Bitmap rotateBitmap2 = Bitmap.createBitmap(rotateBitmap, 0, 0, cells_horiz, cells_vert, matrix2, true);

		return rotateBitmap2;
	}
	/**
	 * Needs an open camera. Focus prefers continuous-picture and falls back to auto; flash is set
	 * to ON and then replaced by AUTO where that mode is supported. Called from surfaceCreated,
	 * surfaceChanged and mstartpreview, and it ends with the preview running.
	 */
	public void setCameraDisplayOrientation() {

		Log.e(TAG, "=========cameraId Camera======" + cameraId);	
		Camera.Parameters parameters = mCamera.getParameters();
		
		List<String> FocusModes = parameters.getSupportedFocusModes();
		if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}


		List<String> WhiteBalanceModes = parameters.getSupportedWhiteBalance();
		if (WhiteBalanceModes != null)
			if (WhiteBalanceModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		List<String> FlashModes = parameters.getSupportedFlashModes();
		if (FlashModes != null && FlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)){
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		}
				
		Log.e("ddddd", "==0000000000===mActivity==" + mActivity);
		Log.e("ddddd", "==0000000000===cameraId==" + cameraId);
		Log.e("ddddd", "==0000000000====mCamera==" + mCamera);
		int statusbarheight = getStatusBarHeight(mActivity);
		Log.d("ddddd", "==0000000000====status bar height==" + statusbarheight);

		mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();

		for (Size size : mSupportedPreviewSizes) {
			Log.e(TAG, size.width + "/" + size.height);
		}
		
		if (mSupportedPreviewSizes != null){
			// getOptimalPreviewSize returns a size whenever the list is non-empty, because its
			// second loop ignores the ratio.
			mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, displayDim.x, displayDim.y);	
			parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		}					
		// These parameters must be applied before the orientation call: that call reads the
		// camera's parameters and writes them back with a new rotation, so reversing the order
		// would overwrite the rotation.
		mCamera.setParameters(parameters);
		setCameraDisplayOrientation(mActivity, cameraId, mCamera);
		
		// The preview display must be attached before startPreview. Exposure is set afterwards
		// because setExposureCompensation attaches the display and starts the preview again
		// itself.
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			// The exposure slider value is read only when the host activity is CameraActivity;
			// other hosts keep the camera's default compensation.
			if(mActivity instanceof CameraActivity) {
				int progress = ((CameraActivity) mActivity).getExposProgress();
				Log.d("ddddd", "==0000000000======Expose==" + progress);
				setExposureCompensation(progress);
			}
			
		} catch (RuntimeException e2) {
			// Failures are only logged; the preview stays stopped and nothing is rethrown.
			Log.e(TAG, "===RuntimeException======Camera failed: " + e2.getLocalizedMessage());
			e2.printStackTrace();
        } catch (Exception e) {
        	Log.e(TAG, "======Exception====failed to Camera");
   			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Reads the system status_bar_height dimension. If that is missing, it falls back to 24dp on
	 * Marshmallow and later or 25dp before, rounded up. At density 2.625 that gives ceil(63.0) =
	 * 63 px or ceil(65.625) = 66 px.
	 */
	public int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceID = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceID > 0){
            result = resources.getDimensionPixelSize(resourceID);
        } 
        else{
        	double density = resources.getDisplayMetrics().density;
        	int android6px = 24;
        	int below6px = 25;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        		result = (int) Math.ceil(android6px * density);
        	}
        	else{
        		result = (int) Math.ceil(below6px * density);
        	}        	
        }
        return result;

}

	
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	 			int height) {
    	Log.d("dddd", "=======surfaceChanged====");
        if (mHolder.getSurface() == null){
          // preview surface does not exist
        	Log.d(TAG, "mHolder.getSurface() == null");
          return;
        }

        // stop preview before making changes
        try {
        	// The preview must be stopped before the preview size changes, or setParameters fails
        	// on this camera API.
        	mCamera.stopPreview();
        } catch (Exception e){
          // ignore: tried to stop a non-existent preview
        	Log.d(TAG, "Error stopping camera preview: " + e.getMessage());
        }
		mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();

		for (Size size : mSupportedPreviewSizes) {
			Log.e(TAG, size.width + "/" + size.height);
		}


        getOptimalPreviewSize(mSupportedPreviewSizes, displayDim.x, displayDim.y);
        
      
        setCameraDisplayOrientation();
    }

    /**
     * Crops a nearly square region and rotates it by degreeresult. It writes the result as JPEG at
     * quality 100, shows it as a thumbnail and reports the path through callback.
     */
    private void processImage(byte[] data, File saveFile) throws IOException {
// Determine the width/height of the image
		int xc = mCamera.getParameters().getPictureSize().width;
		int yc = mCamera.getParameters().getPictureSize().height;
		Log.d("ddddd", "==width==w==00000000==" + xc);
		Log.d("ddddd", "==height==h==00000000==" + yc);

		// Load the bitmap from the byte array
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		Log.d("ddddd", "=bbbb=width==w==00000000==" + bitmap.getWidth());
		Log.d("ddddd", "=bbbb=height==h==00000000==" + bitmap.getHeight());
Bitmap rotateBitmap;
		// Landscape example, 4000x3000: bhh = 2980 and x = (2000 - 1490) + 248 = 758, so the
		// region is 2980x2990 starting at (758, 10). It sits right of centre by a twelfth of its
		// width.
		if (bitmap.getWidth() > bitmap.getHeight()){
			int bhh = bitmap.getHeight() - 20;
			Log.d("ddddd", "==matrix==bhh ====" + bhh);
			
			int xxc = bitmap.getWidth()/2;
			Log.d("ddddd", "====yyc / 2 ====" + xxc);																		
							
			int yyc = bhh/2;
			Log.d("ddddd", "====xxc / 2 ====" + yyc);

			Log.d("ddddd", "===matrix =result======" + degreeresult);
			Matrix matrix = new Matrix();
			matrix.postRotate(degreeresult);
		
			rotateBitmap = Bitmap.createBitmap(bitmap, (xxc - yyc) + yyc/6, 10, bhh, bitmap.getHeight() - 10, matrix, true);
		}	
		else{
			int whh = bitmap.getWidth() - 20;
			Log.d("ddddd", "====hh ====" + whh);
			
			int yyc = bitmap.getHeight()/2;
			Log.d("ddddd", "====yyc / 2 ====" + yyc);
			
			int xxc = whh/2;
			Log.d("ddddd", "====xxc / 2 ====" + xxc);
			rotateBitmap = Bitmap.createBitmap(bitmap, 10, (yyc - xxc) + xxc/6, bitmap.getWidth() - 10, whh);						
		}				
	
		Uri uri = Uri.fromFile(saveFile); 
    	OutputStream fOut = mActivity.getContentResolver().openOutputStream(uri);
    	rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);    	
    	fOut.close();
    	Log.d("dddd", "== 9999999999999999999============f name========");
		mimgsetPic(mImageView,saveFile.getAbsolutePath());
		// callback and worknum must already be set by mtakePicture.
		callback.mycallBack(worknum, saveFile.getAbsolutePath());
		bitmap.recycle();
    }
    
    
    /**
     * Runs once the camera delivers the JPEG. The preview is left stopped until mstartpreview or
     * setExposureCompensation restarts it. The file is named img_<date>_<random>_<worknum>.jpg in
     * a dorbebex folder under external storage. If that folder cannot be created, the method
     * returns without calling the callback.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera){
        	camera.stopPreview();

        	String date = CommonUtilities.textDateTimeTrim();
			String randomNumber = CommonUtilities.randomStrNum();
			String fileName = String.format(Locale.KOREA, "img_%s_%s_%d.jpg", date, randomNumber, worknum);
        	Log.d("dddd", "== 000000000000000============f name========" + fileName);


			File sdcard = Environment.getExternalStorageDirectory();
			File dir = new File(sdcard.getAbsolutePath() + "/dorbebex");
        	if (!dir.exists()){
        		if (!dir.mkdirs()){
        			Log.d("dddd", "===================failed to create directory");
        			return;
        		}
        	}
			Log.d("dddd", "== 000000000000000============f name========" + dir.getPath());

			File file = new File(dir.getPath(), fileName);
			Log.d("dddd", "== 000000000000000============f name====outFile====" + file.getPath());

			try{
				// The rotation is fixed at 90 degrees, whatever the camera or display orientation.
				Bitmap bitmap = processImage(data, 90);
				if (bitmap != null) {
					Uri uri = Uri.fromFile(file);
					OutputStream fOut = mActivity.getContentResolver().openOutputStream(uri);
					bitmap.compress(CompressFormat.JPEG, 100, fOut);
					fOut.close();
					// The media scan makes the new file visible to gallery apps.
					refreshGallery(file);
					Log.d("dddd", "== 9999999999999999999============f name========");
					mimgsetPic(mImageView,file.getAbsolutePath());
					callback.mycallBack(worknum, file.getAbsolutePath());
				}else
				{
					// 이미지 생성 오류시 메세지 생성
					Toast.makeText(mActivity, "사진 생성 오류!!", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "사진 생성 오류!!", Toast.LENGTH_LONG).show();
				// A null path tells the caller the capture failed, after the error toast.
				callback.mycallBack(worknum, null);
			}
        }
    };
    

	/**
	 * The fields are stored first because mPicture reads them later on the camera callback.
	 * takePicture needs an open camera with the preview started.
	 */
	public void mtakePicture(ImageView mimgV, TaskCallback callback, int mworknumber) {
		this.callback = callback;
		mImageView = mimgV;
		worknum = mworknumber;

		mCamera.takePicture(null, null, mPicture);
	}

	/**
	 * Combines the sensor angle with the display rotation. A back camera with a sensor at 90 and
	 * the display at rotation 0 gives (90 - 0 + 360) % 360 = 90. The parameters are read from
	 * mCamera but written to camera; in the only call shown, both are the same object.
	 */
	public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {		
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		mDegree = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			mDegree = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			mDegree = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			mDegree = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			mDegree = 270;
			break;
		}

		int result;
		
		Log.e("ddddd", "==0000000000=====info.orientation=00000000==" + info.orientation);		
		Log.e("ddddd", "==0000000000=====rotation=00000000==" + rotation);
		Log.e("ddddd", "==0000000000=====degrees==00000000==" + degrees);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// front camera
			result = (info.orientation + mDegree) % 360;
			// The front preview is mirrored, so the angle is turned the other way. With a sensor
			// at 270 and the display at 90: (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
			result = (360 - result) % 360;
		} else {
			// back camera
			result = (info.orientation - mDegree + 360) % 360;
		}
		Log.e("ddddd", "==0000000000=====info.facing=00000000==" + info.facing);
		Log.e("ddddd", "==0000000000=====result==00000000==" + result);
		Camera.Parameters params = mCamera.getParameters();
		// The JPEG rotation uses the sensor angle alone, not the display rotation. The driver may
		// rotate the pixels or only tag the EXIF orientation.
		params.setRotation(info.orientation);
		camera.setParameters(params);
		
		camera.setDisplayOrientation(result);
	}

	public void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		mActivity.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Reopens and fully reconfigures the camera, the same way surfaceCreated does. It is usable
	 * after a capture has stopped the preview, but the surface must still exist.
	 */
	public void mstartpreview(){
		stopPreviewAndFreeCamera();
		mCamera = Camera.open(cameraId);
		setCameraDisplayOrientation();
	}

	@Override
	public void mycallBack(int statusNum, boolean sender) {
	}
	
	/**
	 * A view narrower than 480, including a width of 0 before layout, is sized as 480x640. The
	 * decode sample size is min(photoW / width, photoH / height): a 600x800 file at 480x640 gives
	 * min(1, 1) = 1. BitmapFactory treats values below 1 as 1.
	 */
	private void mimgsetPic(ImageView mimgV, String fname) {
		int width = mimgV.getWidth();
		int height = mimgV.getHeight();
		
		if (width < IMAGE_SIZE) {
			width = IMAGE_SIZE;
			height = IMAGE_SIZE * 4 / 3;
		}
		

	    // Get the dimensions of the bitmap
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    bmOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(fname, bmOptions);
	    
	    int photoWidth = bmOptions.outWidth;
	    int photoHeight = bmOptions.outHeight;

	    // Determine how much to scale down the image
	    int scaleFactor = Math.min(photoWidth / width, photoHeight / height);

	    // Decode the image file into a Bitmap sized to fill the view
	    bmOptions.inJustDecodeBounds = false;
	    bmOptions.inSampleSize = scaleFactor;
	    bmOptions.inPurgeable = true;

	    Bitmap bitmap = BitmapFactory.decodeFile(fname, bmOptions);
	    mimgV.setImageBitmap(bitmap);		 
	}
	
	/**
	 * The sample size comes from a fixed 480x640 target, not from the view. A 3000x4000 photo
	 * gives min(6, 6) = 6, which the decoder rounds down to 4. The bitmap then goes through
	 * MyPhotoIntentUtils.modifyOrientation; if that throws IOException, the unmodified bitmap is
	 * shown.
	 */
	public void msetPic(ImageView mimgV, String fname) {
		File localfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/camtest");
		localfile.mkdirs();
		

		int width = mimgV.getWidth();
		
		Log.d("dddd", "====photo=img==w==" + width);
		Log.d("dddd", "====photo=img==w==" + IMAGE_SIZE);
		
	    // Get the dimensions of the bitmap
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    bmOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(fname, bmOptions);
	    
	    int photoWidth = bmOptions.outWidth;
	    int photoHeight = bmOptions.outHeight;
	  
	    Log.d("dddd", "====photo===w==" + photoWidth );
	    
	    Log.d("dddd", "====photo===h==" + photoHeight );

	    // Determine how much to scale down the image
	    int scaleFactor = 1;
	    if (photoWidth > 0 || photoHeight > 0) {
	    	scaleFactor = Math.min((photoWidth / IMAGE_SIZE), (photoHeight / 640));
	    }
	    
	    Log.d("dddd", "====photo===scaleFactor==" + scaleFactor );

	    // Decode the image file into a Bitmap sized to fill the view
	    bmOptions.inJustDecodeBounds = false;
	    bmOptions.inSampleSize = scaleFactor;
	    bmOptions.inPurgeable = true;

	    
	    Bitmap bitmap = BitmapFactory.decodeFile(fname, bmOptions);
	    	    
		try {
			bitmap = MyPhotoIntentUtils.modifyOrientation(bitmap,  fname);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    
	    mimgV.setImageBitmap(bitmap);
		
		 
	}
	@Override
	public void mycallBack(int statusNum, String response) {
		Log.d("dddd", "== response============f name========" + response);
		msetPic(mImageView,response);
		callback.mycallBack(statusNum, response);		
	}

	//EXPOSE
	public void setExposureCompensation(int progress) {
		if (mCamera == null) {
			return;
		}
		Parameters params = mCamera.getParameters();
		int max = params.getMaxExposureCompensation();
		int val = Math.round(max * (progress / 100.0f));

		Log.d("EXP_TAG", "MAX " + max);
		Log.d("EXP_TAG", "CUR " + params.getExposureCompensation());
		params.setExposureCompensation(val);
		mCamera.setParameters(params);
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (RuntimeException e2) {
			Log.e(TAG, "===RuntimeException======Camera failed: " + e2.getLocalizedMessage());
			e2.printStackTrace();
        } catch (Exception e) {
        	Log.e(TAG, "======Exception====failed to Camera");
   			e.printStackTrace();
		}
	}
}
