/*
 * Runs a camera-based liveness check and returns a LivenessResultInfo to the calling activity.
 * startLivenessDetection launches it with a serialized DetectionConfig, which onCreate reads back
 * or replaces with a default. initDetection then runs, either directly or after the camera and
 * storage permissions are granted, and builds the views, camera, LivenessChecker and motion
 * sensor. When the preview surface becomes available, the activity registers itself as the engine
 * listener and as the preview callback. Each frame must pass the brightness, posture and shake
 * checks before it reaches the engine, whose callbacks drive the step animations and prompts until
 * onResult finishes the activity.
 */
package com.selmenex.livenesscheck;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belremex.livecheck.OverlayView;
import com.belremex.livecheck.tracking.FaceDetectionResult;
import com.selmenex.livenesscheck.util.ActivityHelper;
import com.selmenex.livenesscheck.util.CameraController;
import com.selmenex.livenesscheck.util.DialogHelper;
import com.selmenex.livenesscheck.util.Logger;
import com.selmenex.livenesscheck.util.MotionSensor;
import com.selmenex.livenesscheck.util.StepController;
import com.selmenex.livenesscheck.bean.LivenessResultInfo;
import com.selmenex.livenesscheck.config.DetectionConfig;
import com.selmenex.livenesscheck.config.LivenessChecker;
import com.selmenex.livenesscheck.view.CircleProgressBar;
import com.selmenex.livenesscheck.view.FontTextView;

import java.util.HashMap;

public class LivenessActivity extends AppCompatActivity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, LivenessChecker.DetectionListener{
	
	private Toolbar toolbar;
	private FontTextView titleText;
	private ImageButton backButton;
	private TextureView previewTexture;
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private RelativeLayout timeoutLayout;
	private ImageView firstLayoutImage;  //步骤图标
	private ImageView secondLayoutImage;  //步骤图标
	private Animation leftOutAnimation;  //头像消失动画效果
	private Animation rightInAnimation;  //头像显示动画效果
	private FontTextView promptText; //提示语
	private TextView timeoutText; //步骤进度提示
	private CircleProgressBar timeoutProgress; //步骤进度提示
	private DetectionConfig detectionConfig;
	private LivenessChecker livenessEngine;
	private OverlayView overlayView;
	private String imagePath;
	private CameraController cameraController;
	private DialogHelper dialogHelper;
	private MotionSensor motionSensor;
	private StepController stepController;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper;
	 * updateCountdown posts its view updates through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Keyed by drawable resource id, not by step type; loadDrawables fills it in initDetection and
	 * getStepDrawable adds any misses.
	 */
	private HashMap<Integer, Drawable> drawableCache ; //检测步骤的图标
	private final static String CAMERA_PERMISSION = Manifest.permission.CAMERA;  //需要进行检测的权限
	private final static String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private final static int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Set and cleared by the TextureView callbacks; applyPreviewTexture does nothing while it is
	 * false.
	 */
	private boolean surfaceReady = false;
	/**
	 * Holds the result of livenessEngine.start(); while it is false, onPreviewFrame drops every
	 * frame.
	 */
	private boolean isDetecting = false;
	/**
	 * Stays false until the first step-0 frame arrives; it switches onPreviewFrame from the full
	 * pre-checks to the shake check only.
	 */
	private boolean captureStarted = false;
	
	/**
	 * 根据检测类型获取相应的要检测的图标
	 */
	private Drawable getStepDrawable(int type) {
		int res = -1;
		// Step type 0 maps to the yaw icon, 1 to pitch, 2 to mouth and 3 to eyes; because the
		// cache is keyed by resource id, the different loop order in loadDrawables still fills the
		// same entries.
		switch (type) {
		case 0:
			res = R.drawable.liveness_head_yaw;
			break;
		case 1:
			res = R.drawable.liveness_head_pitch;
			break;
		case 2:
			res = R.drawable.liveness_mouth_open_closed;
			break;
		case 3:
			res = R.drawable.liveness_eye_open_closed;
			break;
		}

		Drawable drawable = drawableCache.get(res);  
		// 图标没有缓存
		if (drawable == null) {  
			drawable = getResources().getDrawable(res);
			drawableCache.put(res, drawable);
		}
		return drawable;
	}

	/**
	 * 检测手机是否摇晃
	 * @return true说明手机摇晃，不进行检测；false说明手机不摇晃，可以检测。
	 * @param showPrompt 为true时手机摇晃会显示相应的提示信息。
	 */
	private boolean checkPhoneShake(boolean showPrompt){
		// With no sensor the phone counts as still, so frames are not blocked on shake.
		if(motionSensor == null){
			return false;
		}
		// Read on the calling thread and captured as final so the UI runnable sees the same value
		// that is returned.
		final boolean isShaking = motionSensor.isShaking();
		
		runOnUiThread(new Runnable() {   //使用UI线程更新相关界面
			
			@Override
			public void run() {
				// Before capture starts the shake prompt is shown; after capture starts, shaky
				// frames are skipped without changing the prompt.
				if(isShaking && showPrompt){
					promptText.setText(R.string.liveness_phone_shake);
				}
			}
		});
		return isShaking;
	}
	
	//获取提示文本的颜色
	private int getPromptTextColor(int textAppearanceResId){
		int[] textAppearanceAttrs = new int[] {android.R.attr.textColor};
		// Resolves only the textColor attribute from the given text appearance style.
		TypedArray styledAttributes = obtainStyledAttributes(textAppearanceResId , textAppearanceAttrs);
		if(styledAttributes == null){
			return 0;
		}
		int textColor = 0;
		try{
			// The raw color int is read with a default of 0, so a missing color and transparent
			// black both come back as 0, and callers treat 0 as unset.
			textColor = styledAttributes.getInt(0,0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Recycled in finally so the TypedArray is returned even if reading the attribute
			// throws.
			styledAttributes.recycle();
		}
		
		return textColor;
	}

	/**
	 * 初始化界面控件、相机等
	 */
	private void initDetection(){
		//设置界面布局
		setContentView(R.layout.ac_liveness_check_sdk);
		//初始化控件
		bindViews();
		ActivityHelper.init(this);
		//创建相机控制类
		cameraController = new CameraController();
		stepController = new StepController(this);
		// 头像消失动画效果
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.liveness_leftout);
		// 头像显示动画效果
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.liveness_rightin);
		// 初始化检测器
		livenessEngine = new LivenessChecker(this, detectionConfig);
		// If start fails, an error dialog is shown, and because isDetecting is false every later
		// preview frame is ignored.
		isDetecting = livenessEngine.start();
		if(!isDetecting){
			dialogHelper.showMessage(getString(R.string.liveness_dialog_title), getString(R.string.liveness_detect_initfailed));
		}
		Logger.e("initDetectorSuccess:" + isDetecting);   // 检测器是否被初始化成功
		// Must be created before loadDrawables and any showStep call, since both write to it.
		drawableCache = new HashMap<>();   //检测步骤的图标
		loadDrawables();  //加载检测时候的显示图标
		// 创建传感器监听类
		motionSensor = MotionSensor.getInstance();
		motionSensor.init(this);
		motionSensor.start(this);
		//相机初始化
		if (cameraController != null) {
			Camera camera = cameraController.openCamera(LivenessActivity.this);
			if (camera != null) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
				// The preview view takes the layout params computed by the controller for the
				// opened camera.
				RelativeLayout.LayoutParams previewParams = cameraController.getPreviewLayoutParams();
				previewTexture.setLayoutParams(previewParams);
			} else {
				dialogHelper.showMessage(getString(R.string.liveness_dialog_title),getString(R.string.liveness_camera_initfailed));
			}
		}
	}

	// 完成检测
	private void finishWithResult(String result, boolean success) {
		// imagePath stays null unless startCapture ran; RESULT_OK is sent for both outcomes, so
		// callers read success from the LivenessResultInfo.
		LivenessResultInfo resultInfo = new LivenessResultInfo();
		resultInfo.setMessage(result);
		resultInfo.setImageFilePath(imagePath);
		resultInfo.setSuccess(success);
		Intent intent = new Intent();
		intent.putExtra("liveness_result", resultInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 初始化页面控件
	 */
	private void bindViews() {
		previewTexture = findViewById(R.id.texture);   //设置相机预览界面
		// onSurfaceTextureAvailable null-checks livenessEngine and cameraController before wiring,
		// because both are created later in initDetection.
		previewTexture.setSurfaceTextureListener(this);  //相机预览变化监听
		promptText = findViewById(R.id.liveness_layout_promptText);  //提示语
		firstLayout = findViewById(R.id.layout_first);   //动画第一个布局
		secondLayout = findViewById(R.id.layout_second); //动画第二个布局
		firstLayoutImage = findViewById(R.id.liveness_phone); //步骤图标
		secondLayoutImage = findViewById(R.id.liveness_head); //步骤图标
		overlayView = findViewById(R.id.tracking_overlay); //覆盖界面
		timeoutLayout = findViewById(R.id.detection_step_timeoutRel); //倒计时界面
		timeoutText = findViewById(R.id.detection_step_timeout_garden); //倒计时数
		timeoutProgress = findViewById(R.id.detection_step_timeout_progressBar); //倒计时进度
		toolbar = findViewById(R.id.toolbar);
		titleText = findViewById(R.id.titleTxt);
		backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				finish();
			}
		});
		// A value of -1 means unset for the colors and resource ids; any exception here, such as a
		// bad font asset path, is caught so styling cannot stop initialization.
		try {
			if(detectionConfig.getStatusBarColor() != -1){
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// setStatusBarColor exists only from API 21, so older devices keep the default bar
				// color.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					window.setStatusBarColor(detectionConfig.getStatusBarColor());
				}
			}
			if(detectionConfig.getToolBarColor() != -1){
				toolbar.setBackgroundColor(detectionConfig.getToolBarColor());
			}
			// The toolbar is made visible only when a title is configured.
			if (!TextUtils.isEmpty(detectionConfig.getTitleText())) {
				toolbar.setVisibility(View.VISIBLE);
				titleText.setText(detectionConfig.getTitleText());
			}
			
			if (detectionConfig.getTitleTextAppearanceResId() != -1) {
				titleText.setTextAppearance(this, detectionConfig.getTitleTextAppearanceResId());
			}
			if (!TextUtils.isEmpty(detectionConfig.getTitleTextFontPath())) {
				titleText.setTypeface(Typeface.createFromAsset(this.getAssets(), detectionConfig.getTitleTextFontPath()));
			}
			
			if (detectionConfig.getPromptTextAppearanceResId() != -1) {
				promptText.setTextAppearance(this, detectionConfig.getPromptTextAppearanceResId());
				//获取提示文本的颜色
				int promptTextColor =  getPromptTextColor(detectionConfig.getPromptTextAppearanceResId());
				// The countdown text and ring take the prompt color so they match; a result of 0
				// leaves their defaults.
				if(promptTextColor != 0){
					timeoutText.setTextColor(promptTextColor);
					timeoutProgress.setCircleColor(promptTextColor);
				}
			}
			if (!TextUtils.isEmpty(detectionConfig.getPromptTextFontPath())) {
				promptText.setTypeface(Typeface.createFromAsset(this.getAssets(), detectionConfig.getPromptTextFontPath()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//显示相机预览界面
	private void applyPreviewTexture() {
		// The preview starts only once the surface exists; onSurfaceTextureAvailable calls this
		// again after setting surfaceReady.
		if(!surfaceReady){
			return;
		}
		cameraController.startPreview(previewTexture.getSurfaceTexture());
	}

	//开始活体检测
	private void startCapture() {
		// onFrameUpdate sends stepIndex 0 on every frame of the first step, so only the first call
		// may start the capture.
		if(captureStarted){
			return;
		}
		// The timeout is cancelled and then restarted so the first step's countdown begins at
		// capture; the frame saved before step one becomes the result image.
		livenessEngine.cancelTimeout();
		captureStarted = true;
		imagePath = livenessEngine.saveCurrentFrame(detectionConfig.getImageSaveFolder());
		livenessEngine.startTimeout();
		showStep();   //显示检测步骤
		livenessEngine.resume();
	}

	//进行下一个检测
	private void nextStep() {
		// The timeout restarts before the engine advances, and showStep then reads the new current
		// step.
		livenessEngine.startTimeout();
		livenessEngine.nextStep();
		showStep();   //显示检测步骤
	}

	// 根据不同的检测类型获取不同的图片
	private void showStep() {
		final int currentIndex = livenessEngine.getCurrentStepInfo().getStepIndex();
		final int currentDetectionType = livenessEngine.getCurrentStepInfo().getStepType();

		// Step parity chooses the layouts: index 0 animates firstLayout out and shows the icon in
		// secondLayout, index 1 does the reverse, and so on alternately.
		final View currentLayout = ((currentIndex % 2) == 0) ? firstLayout
				: secondLayout;
		final View nextLayout = ((currentIndex % 2) == 0) ? secondLayout : firstLayout;
		currentLayout.startAnimation(leftOutAnimation);
		leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The countdown appears only after the outgoing layout finishes its exit
				// animation.
				timeoutLayout.setVisibility(View.VISIBLE);
			}
		});
		nextLayout.setVisibility(View.VISIBLE);
		nextLayout.startAnimation(rightInAnimation);
		Drawable drawable = getStepDrawable(currentDetectionType);
		ImageView imageView = ((currentIndex % 2) == 0) ? secondLayoutImage : firstLayoutImage;
		imageView.setImageDrawable(drawable);
		// The cast requires every step drawable to be an AnimationDrawable; any other drawable
		// type would throw a ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();

		// The first step starts the step controller with its prompt; later steps stop it and move
		// on with the new type.
		if (currentIndex == 0) {
			// 如果当前 第一步
			stepController.start(stepController.getStepPrompt(currentDetectionType));
		} else {
			stepController.stop();
			stepController.next(currentDetectionType);
		}
	}
	
	//检测设备位置
	private boolean checkDevicePosture(){
		// With no sensor this returns false, which blocks every frame before capture.
		if(motionSensor == null){
			return false;
		}
		final boolean isVerticalDevice = motionSensor.isVertical();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!isVerticalDevice) {
					// An accelerationMagnitude of 0 shows the motion-permission prompt instead of the
					// hold-vertical prompt.
					if(motionSensor.accelerationMagnitude == 0){
						promptText.setText(R.string.liveness_getpermission_motion);
					}else{
						promptText.setText(R.string.liveness_phone_vertical);
					}
				} 
			}
		});
		return isVerticalDevice;
	}
	
	//检测图片亮度值
	private boolean checkBrightness(){
		// With no sensor this returns false, so before capture starts onPreviewFrame returns early
		// on every frame.
		if(motionSensor == null){
			return false;
		}
		boolean isBrightnessFlag = false;
		String tipText = null;
		// Brightness of 500 or more is too bright, 10 up to 500 passes, and below 10 is too dark;
		// for example, 300 returns true with no prompt, while 5 returns false and shows the dark
		// prompt.
		if (motionSensor.getBrightness() >= 500.0F) { // 亮度过高
			tipText = getString(R.string.face_too_bright);
			isBrightnessFlag = false;
		}else if (motionSensor.getBrightness() >= 10.0F &&
				motionSensor.getBrightness() < 500.0F) { // 亮度正常
			isBrightnessFlag = true;
		}else if (motionSensor.getBrightness() < 10.0F){ // 亮度过低
			tipText = getString(R.string.face_too_dark);
			isBrightnessFlag = false;
		}
		final String textTemp = tipText;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (textTemp != null) {
					promptText.setText(textTemp);
				}
			}
		});
		return isBrightnessFlag;
	}
	
	// 读写权限检测
	private boolean hasPermissions() {
		// Below API 23 permissions are granted at install time, so no runtime check is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return checkSelfPermission(CAMERA_PERMISSION) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}
	
	/**
	 * 请求相机和存储权限，结果在onRequestPermissionsResult方法中回调
	 */
	private void requestCameraPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The toast is only a hint; the request is sent either way, and
			// onRequestPermissionsResult receives the answer under code 1.
			if (shouldShowRequestPermissionRationale(CAMERA_PERMISSION) || shouldShowRequestPermissionRationale(STORAGE_PERMISSION))
				Toast.makeText(this, "Camera AND storage permission are required for this activity",Toast.LENGTH_LONG).show();
			requestPermissions(new String[] { CAMERA_PERMISSION, STORAGE_PERMISSION }, PERMISSION_REQUEST_CODE);
		}
	}
	
	/**
	 * 外部调用启动入口
	 * @param detectionConfig 配置类
	 * @param requestCode 请求码
	 */
	public static void startLivenessDetection(Activity activity,DetectionConfig detectionConfig,int requestCode){
		//跳转
		Intent intent = new Intent(activity,LivenessActivity.class);
		Bundle bundle = new Bundle();
		// Stored under the key "config", the same key that onCreate reads back.
		bundle.putSerializable("config", detectionConfig);
		intent.putExtras(bundle);
		//跳转对象，请求码
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Preloads all four step icons into drawableCache, which must already exist.
	 */
	public void loadDrawables() {
		int drawableId = 0;
		for (int i = 0; i < 4; ++i) {
			switch (i) {
			case 0:
				drawableId = R.drawable.liveness_head_pitch;
				break;
			case 1:
				drawableId = R.drawable.liveness_head_yaw;
				break;
			case 2:
				drawableId = R.drawable.liveness_mouth_open_closed;
				break;
			case 3:
				drawableId = R.drawable.liveness_eye_open_closed;
				break;
			default:
				break;
			}
			drawableCache.put(drawableId, getResources().getDrawable(drawableId));
		}

	}

	public void updateCountdown(final long millis) {
		// Ticks of 0 or less are skipped, so the last shown value stays; 4500 ms, for example,
		// shows "4" and sets the progress to 45, which is in tenths of a second.
		if (millis > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					timeoutText.setText((millis) / 1000 + "");
					timeoutProgress.setProgress((int) ((millis) / 100));
				}
			});
		}
	}

	//步骤进度提示，切换下一步的动画效果+数据回调代理
	@Override
	public void onStepProgress(FaceDetectionResult result, final int step) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Advances to the next step before showing the prompt for step + 1, the step just
				// entered.
				nextStep();
				promptText.setText(livenessEngine.getStepPrompt(step + 1));
			}
		});
	}

	//检测后的提示语
	@Override
	public void onTip(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				promptText.setText(text);			}
		});
	}

	//结果提示
	@Override
	public void onResult(String result, boolean isOk) {
		// The timeout is cancelled before finishing so it cannot fire after the result is set.
		livenessEngine.cancelTimeout();
		finishWithResult(result, isOk);
	}

	//每帧的检测时候，从第一帧到最后一帧
	@Override
	public void onFrameUpdate(FaceDetectionResult detectionFrameResult, final int stepIndex) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//stepCode为0时进行，表示开始第一步的时候就开始人脸特征检测
				if(0 == stepIndex){
					// Frames arrive for step 0 throughout the first step; startCapture ignores
					// every call after the first.
					startCapture();
				}
				promptText.setText(livenessEngine.getStepPrompt(stepIndex));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		//获取数据
		if(bundle != null && bundle.containsKey("config")){
			detectionConfig = (DetectionConfig) bundle.getSerializable("config");
		}
		// A missing or null config falls back to a default-built DetectionConfig, so later code
		// can read it without a null check.
		if(detectionConfig == null){
			detectionConfig = new DetectionConfig.Builder().build();
		}
		//初始化消息提示类
		dialogHelper = new DialogHelper(this);
		//判断相关权限是否被允许
		if(hasPermissions()){
			// Without permissions, initDetection runs later from onRequestPermissionsResult once
			// both permissions are granted.
			initDetection();
		}else{
			requestCameraPermissions();
		}
	}

	/**
	 * 销毁SDK
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialogHelper != null){
			// The dialog is dismissed and the engine is stopped; either may be null if
			// initialization never ran.
			dialogHelper.dismiss();
		}
		if(livenessEngine != null){
			livenessEngine.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 帧回调
	 * data 整个相机帧的byte数组
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are dropped while the engine failed to start or the activity is finishing.
		if(!isDetecting){
			return;
		}
		if(isFinishing()){
			return;
		}
		if(!captureStarted){
			// Short-circuit evaluation stops at the first failing check, so each frame writes at
			// most one prompt: brightness, then posture, then shake.
			if (!checkBrightness() || !checkDevicePosture() || checkPhoneShake(true)) {
				return;
			}
		}else{
			//手机摇晃了直接不进行后面的活体检测，确保图片清晰
			if(checkPhoneShake(false)){
				return;
			}
		}
		if(livenessEngine != null){
			//检测当前帧
			livenessEngine.onPreviewFrame(data, camera);
		}
	}

	//权限请求结果回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Both grants are required; they are checked in the order requested, camera first and
			// then storage.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				initDetection();
			} else {	//权限被拒绝则跳转到相关设置页面
				if(dialogHelper != null){
					// Cancel only finishes the activity; yes opens this app's system settings page
					// and then finishes.
					dialogHelper.showConfirm("Warn", getString(R.string.permission_request), "cancle", "yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:" + LivenessActivity.this.getPackageName()));
							startActivity(intent);
							finish();
						}
					});
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//销毁SDK退出
	@Override
	protected void onStop() {
		super.onStop();
		// Releasing the sensor, camera and step controller and then finishing means that leaving
		// the screen ends the check; the caller gets RESULT_CANCELED unless a result was already
		// set.
		if(motionSensor != null){
			motionSensor.stop();
		}
		if(cameraController != null){
			cameraController.release();
		}
		if(stepController != null){
			stepController.release();
		}
		finish();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		//预览界面已经准备好
		surfaceReady = true;
		// Listeners and the preview callback are wired only when initDetection has created both
		// the engine and the camera controller.
		if(livenessEngine != null && cameraController != null){
			//显示相机预览界面
			applyPreviewTexture();
			//设置检测类的状态监听类
			livenessEngine.setListener(this);
			//设置计时器监听类
			livenessEngine.setTickListener(new LivenessChecker.TickListener() {

				@Override
				public void onTick(long millisUntilFinished) {
					updateCountdown(millisUntilFinished);
				}
			});
			//设置相机预览回调
			cameraController.setPreviewCallback(this);
		}
	}

	/**
	 * 预览界面改变
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	/**
	 * 预览界面结束
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets TextureView release the SurfaceTexture; the camera is released in onStop.
		surfaceReady = false;
		// Returning true lets the TextureView release the SurfaceTexture; the camera itself is
		// released in onStop.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}
}
