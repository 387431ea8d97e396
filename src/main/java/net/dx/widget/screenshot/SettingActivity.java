/*
 * Settings screen for the "screen_boot" flag, the saved-image format and a link to
 * BoutiqueActivity. The boot CheckBox writes "screen_boot". The format row opens a bottom dialog
 * whose JPG and PNG entries store PHOTO_TYPE as 1 or 0, update the row label, move the mark and
 * close the dialog. PHOTO_TYPE 0 means PNG and any other value means JPG, the same test
 * ScreenshotbrowseActivity uses when writing files.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ycxws.system.R;

import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.widget.screenshot.util.PrefsHelper;

public class SettingActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

	PrefsHelper prefs;
	RelativeLayout photoTypeBar;
	RelativeLayout appButton;
	TextView photoTypeText;
	CheckBox bootSwitch;
	Button backButton;
	/**
	 * Non-null while the format dialog is open; jpgView and pngView belong to it and are replaced
	 * each time it is built.
	 */
	Dialog photoTypeDialog;
	TextView jpgView;
	TextView pngView;

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Only bootSwitch uses this listener, so every change goes to "screen_boot".
		prefs.putBoolean("screen_boot", checked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app:
			Intent intent = new Intent(this, BoutiqueActivity.class);
			// Opens BoutiqueActivity with a fixed category code and storage folder name as extras.
			intent.putExtra("class_code", "SHOUJICHAJIAN_JIEBINGGONGJU_JINGPINTUIJIAN");
			intent.putExtra("sd_path", "Pixelnest");
			startActivity(intent);
			break;
		case R.id.photo_type_bar:
			// The dialog is built and shown unless it is open already. Its dismiss and cancel
			// listeners clear photoTypeDialog, so the next tap opens it again.
			if (photoTypeDialog == null) {
                photoTypeDialog = new Dialog(this, R.style.comm_dialog_style);
                // Anchors the dialog at the bottom of the screen.
                photoTypeDialog.getWindow().setGravity(Gravity.BOTTOM);
                View view = LayoutInflater.from(this).inflate(
                        R.layout.view_dialog_item, null);
                jpgView = (TextView) view.findViewById(R.id.jpg);
                pngView = (TextView) view.findViewById(R.id.png);
                jpgView.setOnClickListener(this);
                pngView.setOnClickListener(this);
                // Marks the current format: 0 marks PNG, and any other stored value marks JPG.
                if (prefs.getInt("PHOTO_TYPE") == 0) {
                    highlightOption(pngView, jpgView);
                } else {
                    highlightOption(jpgView, pngView);
                }
                photoTypeDialog.setContentView(view);

                // 对话框关闭事件监听
                photoTypeDialog
                        .setOnDismissListener(new PhotoTypeDismissListener(this));
                photoTypeDialog.setOnCancelListener(new PhotoTypeCancelListener(this));
                photoTypeDialog.show();
            }
			break;
		case R.id.jpg:
			// The jpg and png cases come only from views inside the open dialog, so
			// photoTypeDialog is non-null when dismiss is called.
			prefs.putInt("PHOTO_TYPE", 1);
			photoTypeText.setText("JPG");
			highlightOption(jpgView, pngView);
			photoTypeDialog.dismiss();
			break;
		case R.id.png:
			photoTypeText.setText("PNG");
			prefs.putInt("PHOTO_TYPE", 0);
			highlightOption(pngView, jpgView);
			photoTypeDialog.dismiss();
			break;
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		prefs = PrefsHelper.getInstance(this);
		backButton = (Button) findViewById(R.id.back);
		photoTypeText = (TextView) findViewById(R.id.photo_type);
		appButton = (RelativeLayout) findViewById(R.id.app);
		photoTypeBar = (RelativeLayout) findViewById(R.id.photo_type_bar);
		bootSwitch = (CheckBox) findViewById(R.id.switch_btn);
		// The boot flag defaults to off. The state is restored before the listener is attached, so
		// it is not written back.
		if (prefs.getBoolean("screen_boot", false)) {
            bootSwitch.setChecked(true);
        } else {
            bootSwitch.setChecked(false);
        }
		bootSwitch.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(this);
		photoTypeBar.setOnClickListener(this);
		appButton.setOnClickListener(this);
		// The label follows the same rule as the dialog marks: 0 shows PNG, anything else shows
		// JPG.
		if (prefs.getInt("PHOTO_TYPE") == 0) {
            photoTypeText.setText("PNG");
        } else {
            photoTypeText.setText("JPG");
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

	/**
	 * Puts R.drawable.draw to the right of the chosen option and clears every compound drawable
	 * from the other.
	 */
	private static void highlightOption(TextView enable, TextView disable) {
	    enable.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.draw, 0);
        disable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
	
}
