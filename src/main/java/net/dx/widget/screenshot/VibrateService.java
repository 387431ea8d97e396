/*
 * Runs three screenshot triggers: shaking the device, a draggable floating button, and a
 * persistent notification. Each is switched on or off by broadcasts received through an
 * UpdateChecker and restored from preferences in onCreate. Every trigger ends in captureAsync,
 * which starts a CaptureThread. captureScreen writes the image and broadcasts "screenshot_changer"
 * with PATH or ERROR, and onCaptureResult turns that into a toast. On failure it also turns all
 * triggers off. The shake detector is stopped while a shake-triggered capture runs and restarted
 * after the capture.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.ycxws.system.R;

import net.dx.screencap.ExecResult;
import net.dx.screencap.ScreenCapNative;
import net.dx.screencap.Shell;
import net.dx.screencap.ShellExecutor;
import net.dx.widget.screenshot.util.DeviceUtils;
import net.dx.widget.screenshot.util.PrefsHelper;
import net.dx.widget.screenshot.util.StringUtils;

@SuppressLint("ClickableViewAccessibility")
public class VibrateService extends Service implements OnClickListener,
															OnLongClickListener,
															OnTouchListener,
															ShakeListener,
															ServiceStartListener, ScreenshotRequestListener, SwitchChangeListener, ScreenshotResultListener
{
	static final String TAG = VibrateService.class.getSimpleName();
	/**
	 * Static, so the edge the button snapped to outlives the float view and is used again the next
	 * time it is created.
	 */
	public static boolean atRightEdge = true;
	public static boolean shotEnabled = true;
	private float downY;
	Vibrator vibrator;
	UpdateChecker updateChecker;
	NotificationHelper notificationHelper;
	Animation rotateAnimation;
	public RelativeLayout floatView;
	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;
	/**
	 * The window's last y position, set when the view is built and after each drag ends.
	 */
	public static int lastY;
	View buttonBar, floatButton, cancelButton, lookButton, screenshotButton;
	/**
	 * When false, captures go through requestRoot instead of the service's plain shell.
	 */
	boolean isSystemApp;
	PrefsHelper settings;
	ShellExecutor shellExecutor;
	/**
	 * Set when a capture thread starts, and blocks further captures while it is true.
	 */
	boolean capturing;
	private float density;
	private int screenWidth;
	private float touchOffsetY;
	private float touchOffsetX;
	private float rawY;
	private int screenHeight;
	private float rawX;
	private float downX;
	private boolean dragged;
	private ShakeDetector shakeDetector;
	
	public VibrateService(){
		super();
		shakeDetector = null;
		windowManager = null;
	}
	
	/**
	 * 截屏并保存到指定文件
	 * @return 0成功，1内存卡不可用，2获取root权限失败，-1其他错误
	 */
	private static int captureToFile(String path, boolean isRootMode) {
		int ret = -1;
		// The storage check comes first, so a device without space returns 1 before any shell is
		// opened.
		if (!DeviceUtils.isSDCardhasSpace()) {
			ret = 1;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			File fb0 = new File("/dev/graphics/fb0");
			if (fb0.canRead()) {
				// 直接读取fb0文件读取屏幕截图
				ScreenCapNative.a(path);
				ret = 0;
			} else {
				ShellExecutor shellExecutor = new ShellExecutor();
				boolean result;
				if(isRootMode){
					Shell shell = shellExecutor.requestRoot();
					if(!shell.isAvailable()){
						ret = 2;
						return ret;
					}
					result = shell.exec("chmod 666 /dev/graphics/fb0\n").isSuccess();
				}else{
					result = shellExecutor.shell.exec("chmod 666 /dev/graphics/fb0\n").isSuccess();
				}
				// If chmod fails, ret stays -1 and no capture is attempted.
				if (result) {
					// 修改fb0权限成功
					ScreenCapNative.a(path);
					ret = 0;
				}
			}
		} else {
			try {
				ShellExecutor shellExecutor = new ShellExecutor();
				String command = "screencap -p " + path + "\n";
				if(isRootMode){
					Shell shell = shellExecutor.requestRoot();
					if(!shell.isAvailable()){
						ret = 2;
						return ret;
					}
					ExecResult execResult = shell.exec(command);
					if(!execResult.isSuccess()){
						ret = -1;
					}else{
						ret = 0;
					}
					// Root mode returns here, so the cleanup of a partial file below runs only for
					// the non-root shell.
					return ret;
				}
				// 系统应用执行截图命令
				if (shellExecutor.shell.exec(command).isSuccess()) {
					ret = 0;
				}else{
					// A failed screencap may leave a partial file behind, and it is deleted so no
					// broken image remains.
					File file = new File(path);
					if(file.exists()){
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@SuppressLint("InflateParams")
	private static Toast makeResultToast(Context context, CharSequence result, CharSequence path) {
		Toast ret = new Toast(context);
		View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.view_toast, null);
		TextView resultView = ((TextView) view.findViewById(R.id.result));
		TextView pathView = ((TextView) view.findViewById(R.id.path));
		resultView.setText(result);
		if (path == null) {
			pathView.setVisibility(View.GONE);
		} else {
			pathView.setVisibility(View.VISIBLE);
			pathView.setText(path);
		}
		ret.setView(view);
		ret.setDuration(Toast.LENGTH_LONG);
		ret.setGravity(Gravity.CENTER, 0, 0);
		return ret;
	}

	private void showHintNotification() {
		notificationHelper.showNotification("点我立即截屏");
	}

	private void showFloatView() {
		if (floatView == null) {
			// Everything below runs only while floatView is null, so repeated calls never add a
			// second window.
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			density = dm.density;
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

			layoutParams = new WindowManager.LayoutParams();
			/*
			 * FLAG_NOT_TOUCH_MODAL 在窗口之外的点击事件发送给窗口后面的其他的窗口
			 * FLAG_NOT_FOCUSABLE 此窗口不获取按键输入焦点
			 */
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
										 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			/**
			 * 窗口类型，此处为系统级别的浮动窗口
			 */
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;// 将窗体放置在左上角
			// Gravity is LEFT|TOP, so an x of screenWidth places the window at the right edge.
			layoutParams.x = atRightEdge ? screenWidth:0; // 窗体位置
			// Starts just below mid-screen. For example, a height of 1920 gives 1920 * 0.5 + 20 =
			// 980.
			lastY = (int) ((screenHeight * 0.5) + 20);
			layoutParams.y = lastY;
			rawX = layoutParams.x;
			rawY = layoutParams.y;

			floatView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_float, null);
			buttonBar = floatView.findViewById(R.id.btn_bar);
			floatButton = floatView.findViewById(R.id.float_btn);
			cancelButton = floatView.findViewById(R.id.cancel);
			lookButton = floatView.findViewById(R.id.look);
			screenshotButton = floatView.findViewById(R.id.screenshot);
			windowManager.addView(floatView, layoutParams);// 显示窗体和它的控件
			// 绑定事件
			floatButton.setOnTouchListener(this);
			floatButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			lookButton.setOnClickListener(this);
			screenshotButton.setOnClickListener(this);
			floatButton.setOnLongClickListener(this);
		}
	}

	private void hideFloatView() {
		if (floatView != null) {
			// floatView is reset to null so a later showFloatView builds and adds a new window.
			windowManager.removeView(floatView);
			floatView = null;
		}
	}

	private void startShakeListener() {
		if(shakeDetector == null){
			shakeDetector = new ShakeDetector(this);
			shakeDetector.setShakeListener(this);
		}
	}

	private void stopShakeListener() {
		if(shakeDetector != null){
			shakeDetector.setShakeListener(null);
			// The listener is detached before stop, so no shake can call back into the service
			// during teardown.
			shakeDetector.stop();
			shakeDetector = null;
		}
	}
	
	@SuppressLint("RtlHardcoded")
	private void collapseFloatView() {
		if (layoutParams != null) {
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			buttonBar.setVisibility(View.GONE);
			floatView.setBackgroundResource(R.drawable.float_empty_bg);
			floatButton.setOnTouchListener(this);
			floatButton.setOnLongClickListener(this);
			layoutParams.x = (int) downX;
			windowManager.updateViewLayout(floatView, layoutParams);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void resetShake() {
		if (null != shakeDetector) {
			// start runs on the existing detector. If shake is off the detector is null and
			// nothing happens.
			shakeDetector.start();
		}
	}

	@Override
	public final void onCaptureResult(Intent intent) {
		String path = intent.getStringExtra("PATH");
		// A missing PATH means failure. All three switches are turned off and saved, their
		// triggers are torn down, and "update__switch" is broadcast before the toast. A failure
		// with code -1 carries no ERROR, so its toast shows only "截屏失败".
		if (path == null) {
			String error = intent.getStringExtra("ERROR");
			settings.putBoolean("screen_notification", false);
			settings.putBoolean("screen_shook", false);
			settings.putBoolean("screen_flaot", false);
			hideFloatView();
			notificationHelper.cancelNotification();
			stopShakeListener();
			sendBroadcast(new Intent("update__switch"));
			makeResultToast(getApplicationContext(), "截屏失败", error).show();
		} else {
			if (intent.getBooleanExtra("TOAST", true)) {
				// Only shown when TOAST is absent or true. The external storage prefix is swapped
				// for "/mnt/sdcard" in the displayed path.
				path = path.replaceAll(Environment.getExternalStorageDirectory() .getAbsolutePath(), "/mnt/sdcard");
				makeResultToast(getApplicationContext(), "截屏成功", path).show();
			}
		}
	}

	public final void animateButton(final boolean startAnimation) {
		if (floatButton != null) {
			if(startAnimation){
				floatButton.startAnimation(rotateAnimation);
			}else{
				// Stopping is posted to the button's message queue, so it runs on the UI thread
				// even when called from the capture thread.
				floatButton.post(new StopAnimationTask(this));
			}
		}
	}
	
	@Override
	public final void onShakeVibrate() {
		// Stopped so more shakes can't trigger again during the vibration and the wait.
		// captureScreen or resetShake starts it again.
		shakeDetector.stop();
		// The first value is an initial pause, so this waits 500 ms, vibrates 200 ms, waits 500 ms
		// and vibrates 200 ms. The -1 means no repeat.
		vibrator.vibrate(new long[]{500,200,500,200}, -1);
		// The capture follows 2000 ms after the shake, through ShakeCaptureTask.
		new Handler().postDelayed(new ShakeCaptureTask(this), 2000);
	}

	public final void captureAsync() {
		// Does nothing while shotEnabled is false or a capture is already in progress.
		if (shotEnabled && !capturing) {
			try {
				capturing = true;
				animateButton(true);
				new CaptureThread(this).start();
			} catch (Exception e) {
				// If the thread cannot start, the flag is cleared so later captures are not
				// blocked.
				capturing = false;
			}
		}
	}
	
	@Override
	public final void onCaptureRequest(Intent intent) {
		if (shotEnabled){
			// The notification's PendingIntent sets "delay", so captures started from it wait 1000
			// ms first.
			if (intent.getBooleanExtra("delay", false)) {
				new Handler().postDelayed(new DelayedCaptureTask(this), 1000);
			} else {
				captureAsync();
			}
		}
	}

	@SuppressLint("SdCardPath")
	public final int captureScreen() {
		String path;
		int ret = -1;
		if (settings.getBoolean("screen_full", true)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/Shotbox/Screenshot/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = "/mnt/sdcard/Shotbox/Screenshot/" +
				StringUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
			// A PHOTO_TYPE of 0 selects PNG. Any other value selects JPG.
			if (settings.getInt("PHOTO_TYPE") == 0) {
				path += ".png";
			} else {
				path += ".jpg";
			}
			// Apps without a system flag capture through a root shell.
			ret = captureToFile(path,!isSystemApp);
			if(null != shakeDetector){
				shakeDetector.start();
			}
			Intent intent = new Intent("screenshot_changer");
			if (ret == 0) {
				intent.putExtra("PATH", path);
			} else if (ret == 1) {
				intent.putExtra("ERROR", "内存卡不可用");
			} else if (ret == 2) {
				intent.putExtra("ERROR", "获取root权限失败");
			}
			// CODE is always sent. A -1 result carries neither PATH nor ERROR.
			intent.putExtra("CODE", ret);
			sendBroadcast(intent);
		} else {
			path = "/mnt/sdcard/temp.png";
			ret = captureToFile(path,!isSystemApp);
			if (ret == 0) {
				Intent intent = new Intent(this, ScreenshotbrowseActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Intent intent = new Intent("screenshot_changer");
				if (ret == 1) {
					intent.putExtra("ERROR", "内存卡不可用");
				} else if (ret == 2) {
					intent.putExtra("ERROR", "获取root权限失败");
				}
				sendBroadcast(intent);
				if(null != shakeDetector){
					shakeDetector.start();
				}
			}
		}
		return ret;
	}

	@Override
	public final void onSwitchChanged(Intent intent) {
		boolean checked = intent.getBooleanExtra("CHECK", false);
		// SWITCH selects the trigger: 0 is shake, 1 is the float view, 2 is the notification. Any
		// other value is ignored.
		switch (intent.getIntExtra("SWITCH", 0)) {
		case 0:
			if (checked) {
				startShakeListener();
			} else {
				stopShakeListener();
			}
			break;
		case 1:
			if (checked) {
				showFloatView();
			} else {
				hideFloatView();
			}
			break;
		case 2:
			if (checked) {
				showHintNotification();
			} else {
				notificationHelper.cancelNotification();
			}
			break;
		}
	}

	@Override
	public void onCreate() {
		settings = PrefsHelper.getInstance(this);
		updateChecker = new UpdateChecker(this);
		// These are the four broadcast actions, each routed to the listener set below. The
		// notification's "screenshot" and captureScreen's "screenshot_changer" both come back
		// through here.
		updateChecker.setActions("vibrate_service_start",
				"screenshot", "screenshot_switch", "screenshot_changer");
		updateChecker.setServiceStartListener(this);
		updateChecker.setScreenshotRequestListener(this);
		updateChecker.setSwitchChangeListener(this);
		updateChecker.setScreenshotResultListener(this);
		updateChecker.register();
		notificationHelper = new NotificationHelper(this);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		ApplicationInfo info = getApplicationInfo();
		// An updated system app counts as a system app as well, so both capture without requesting
		// root.
		isSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
								(info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
		shellExecutor = new ShellExecutor();
		// Restoring the switches runs last, after notificationHelper, vibrator and rotateAnimation
		// exist, because the triggers use them.
		if (settings.getBoolean("screen_shook", false)) {
			startShakeListener();
		}
		if (settings.getBoolean("screen_notification", false)) {
			showHintNotification();
		}
		if (settings.getBoolean("screen_flaot", false)) {
			showFloatView();
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Tears down each trigger and then unregisters the receiver, so no broadcast can recreate
		// a trigger during teardown.
		stopShakeListener();
		hideFloatView();
		notificationHelper.cancelNotification();
		updateChecker.unregister();
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = rawX;
			downY = rawY;
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			layoutParams.x = (int) (rawX - touchOffsetX);
			// 40 * density lifts the window above the touch point, for example 120 px at density
			// 3.0.
			layoutParams.y = (int) (rawY - touchOffsetY -
												(40 * density));
			// Moves under 25 px in both axes count as a tap, so the window does not move and
			// dragged stays false.
			if ((Math.abs(rawX - downX) > 25) ||
				(Math.abs(rawY - downY) > 25)) {
				windowManager.updateViewLayout(floatView, layoutParams);
				dragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Picks the side edge by the screen midpoint. For example, at a width of 1080,
			// releasing at rawX 700 (above 540) snaps to the right, so x is 1080 minus the touch
			// offset.
			atRightEdge = rawX > (screenWidth >> 1);
			rawX = atRightEdge ? screenWidth : 0;
			layoutParams.x = (int) (rawX - touchOffsetX);
			layoutParams.y = (int) (rawY - touchOffsetY -
												(25 * density));
			windowManager.updateViewLayout(floatView, layoutParams);
			touchOffsetX = touchOffsetY = 0;
			lastY = layoutParams.y;
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// A drag or long press sets dragged, so the click that follows it does nothing.
		if (!dragged) {
			switch (v.getId()) {
			case R.id.screenshot:
				collapseFloatView();
				captureAsync();
				break;
			case R.id.look:
				collapseFloatView();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("INDEX", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.cancel:
				collapseFloatView();
				break;
			case R.id.float_btn:
				if (buttonBar.getVisibility() == View.GONE) {
					buttonBar.setVisibility(View.VISIBLE);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					// downX keeps the collapsed x while the view is centred. The touch listener is
					// removed below, so ACTION_DOWN cannot overwrite it before collapseFloatView
					// reads it.
					downX = layoutParams.x;
					layoutParams.x = 0;
					floatView.setBackgroundResource(R.drawable.float_bg);
					floatButton.setOnTouchListener(null);
					floatButton.setOnLongClickListener(null);
					windowManager.updateViewLayout(floatView, layoutParams);
				} else {
					collapseFloatView();
				}
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The layout is applied again unchanged, and dragged is set so the click after a long
		// press is ignored. Returning false leaves the event unconsumed.
		windowManager.updateViewLayout(floatView, layoutParams);
		dragged = true;
		return false;
	}
}
