/*
 * Shows a captured screen read from /mnt/sdcard/temp.png in a crop view, scaled to three quarters
 * of its size, and lets the user cancel, save or share the cropped region. While it is open
 * VibrateService.shotEnabled is false. Back, cancel, save and both load failures set it to true
 * again and broadcast "vibrate_service_start", and back also deletes the temp file. Saving writes
 * the crop under screenshotDir with a time-based name, in the format chosen by PHOTO_TYPE. It then
 * announces the path and a toast flag through a "screenshot_changer" broadcast.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ycxws.system.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import net.dx.cropper.CropImageView;
import net.dx.widget.screenshot.util.BitmapUtils;
import net.dx.widget.screenshot.util.FileReader;
import net.dx.widget.screenshot.util.PrefsHelper;
import net.dx.widget.screenshot.util.ShareUtils;
import net.dx.widget.screenshot.util.StringUtils;

public class ScreenshotbrowseActivity extends Activity implements
		View.OnClickListener {
	CropImageView cropView;
	Button cancelButton;
	Button shareButton;
	Button saveButton;
	/**
	 * Computed once when the class loads as the external storage path plus /Pixelnest/Screenshot/,
	 * ending in a slash so names can be appended.
	 */
	public static final String screenshotDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Pixelnest/Screenshot/";
	PrefsHelper prefs;

	/**
	 * Writes PNG when PHOTO_TYPE is 0 and JPEG at quality 100 otherwise. Returns null for a null
	 * bitmap, when a non-empty file of that name already exists, or when the file cannot be opened.
	 */
	private String writeBitmap(String bitName, Bitmap bit, boolean showToast) {
		// For example, bitName "X" with PHOTO_TYPE 1 gives screenshotDir + "X.jpg", and with
		// PHOTO_TYPE 0 it gives screenshotDir + "X.png".
		String filePath = null;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if (prefs.getInt("PHOTO_TYPE") == 0) {
			format = Bitmap.CompressFormat.PNG;
			filePath = screenshotDir + bitName + ".png";
		} else {
			filePath = screenshotDir + bitName + ".jpg";
		}
		File saveFile = new File(screenshotDir);
		if (bit == null) {
            filePath = null;
        } else {
			// The directory is created only once a bitmap exists.
			if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
			FileOutputStream fileStream = null;

			File file = new File(filePath);

			try {
				// Creating the file first lets the size check tell a fresh empty file from an
				// existing one. Two saves in the same second get the same name, and the second
				// returns null.
				if (!file.exists()) {
                    file.createNewFile();
                }

				long size = file.length();
				if (size != 0) {
                    return null;
                }
			} catch (IOException e) {
			}

			try {
				fileStream = new FileOutputStream(file);
				// Quality 100 matters only for JPEG; PNG ignores it.
				bit.compress(format, 100, fileStream);
				// 发送广播
				Intent intent = new Intent("screenshot_changer");
				intent.putExtra("PATH", filePath);
				intent.putExtra("TOAST", showToast);
				sendBroadcast(intent);
				try {
					fileStream.flush();
					fileStream.close();
				} catch (IOException e) {
				}
			} catch (FileNotFoundException e) {
				filePath = null;
			}
		}
		return filePath;
	}

	/**
     * 保存裁剪后的图片
     */
	private String saveScreenshot(boolean showToast) {
		// The name is the current time formatted as yyyyMMddHHmmss, so names are unique only to
		// the second.
		Bitmap bitmap = cropView.getCroppedImage();
		 return writeBitmap(StringUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss"),
                 bitmap, showToast);
	}

	/**
     * 拦截返回事件，重置服务
     */
	@SuppressLint("SdCardPath")
	@Override
	public void onBackPressed() {
		// Capture was turned off in onCreate, so leaving turns it back on and restarts the vibrate
		// service.
		VibrateService.shotEnabled = true;
		sendBroadcast(new Intent("vibrate_service_start"));
		// 删除因为截图保存的temp.png文件
		String srcpath = "/mnt/sdcard/temp.png";
		File tempFile = new File(srcpath);
		tempFile.delete();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cacel_btn:
			onBackPressed();
			break;
		// Save shows the toast through the broadcast, then leaves through onBackPressed, which
		// also deletes the temp file.
		case R.id.save_btn:
			saveScreenshot(true);
			onBackPressed();
			break;
		case R.id.share_btn:
			// Share saves without a toast and passes the resulting path, which is null when
			// writing failed; the screen stays open afterwards.
			ShareUtils
					.shareImage(this, saveScreenshot(false), "image/jpeg");
			break;
		default:
			break;
		}
	}
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else, so capture is off while the preview is shown.
		VibrateService.shotEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshot_browse);
		cancelButton = (Button) findViewById(R.id.cacel_btn);
		shareButton = (Button) findViewById(R.id.share_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		cropView = (CropImageView) findViewById(R.id.browse);
		cancelButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		prefs = PrefsHelper.getInstance(this);
		// 读获取temp文件生成bitmap
		String srcpath = "/mnt/sdcard/temp.png";
		FileReader fileReader = new FileReader(this);
		try {
			byte[] screenshotBytes = fileReader.readBytes(srcpath);
			
			// Null bytes mean the temp file could not be read, so the screen closes and capture is
			// turned back on.
			if (screenshotBytes == null) {
	            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
	            VibrateService.shotEnabled = true;
	            sendBroadcast(new Intent("vibrate_service_start"));
	            finish();
	        } else {
	            Bitmap bit = BitmapUtils.decodeBytes(screenshotBytes);
	            if (bit != null) {
	                // For example, a 1080x1920 capture becomes 810x1440, and cropping works on
	                // this scaled copy.
	                Bitmap miniBit = BitmapUtils.scale(bit, (int) (bit.getWidth() * 0.75f), (int) (bit.getHeight() * 0.75f));
	                cropView.setImageBitmap(miniBit);
	            } else {
	                Toast.makeText(this, "截图文件已损坏", Toast.LENGTH_SHORT).show();
	                VibrateService.shotEnabled = true;
	                sendBroadcast(new Intent("vibrate_service_start"));
	                finish();
	            }
	        }
        } catch (URISyntaxException e) {
            // After this exception the screen stays open with no image, and capture stays off
            // until back is pressed.
            e.printStackTrace();
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
