/*
 * Agreement screen sized to 90% of the screen width and 70% of its height, with an agree CheckBox
 * and cancel and use buttons. Their behaviour lives in listener objects built with this activity.
 * Back cannot close it, and from Honeycomb on neither can a touch outside its window.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ycxws.system.R;

import net.dx.widget.common.util.ScreenSizeHelper;

public class UserProtectActivity extends Activity {

	LinearLayout agreementLayout;
	CheckBox agreeCheck;
	Button cancelButton;
	Button useButton;
	LayoutInflater inflater;
	TextView agreementContent;

	private int dialogHeight;
	private int dialogWidth;
	ScreenSizeHelper screenHelper;

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// super is not called, so back leaves the activity open; it only reapplies the
		// outside-touch setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
		setContentView(R.layout.dialog_user_agreement);
		screenHelper = ScreenSizeHelper.getInstance(this);
		inflater = LayoutInflater.from(this);
		// For example, a 1080x1920 screen gives a 972x1344 agreement layout.
		dialogWidth = (int) (ScreenSizeHelper.getWidth() * 0.9);
		dialogHeight = (int) (ScreenSizeHelper.getHeight() * 0.7);
		// 获取界面控件
		agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
		agreementContent = (TextView) findViewById(R.id.user_agreement_content);
		// FrameLayout.LayoutParams must match the type of the layout's parent in
		// dialog_user_agreement.
		agreementLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth,
				dialogHeight));
		agreeCheck = (CheckBox) findViewById(R.id.user_agreement_cb);
		cancelButton = (Button) findViewById(R.id.user_agreement_cancel_btn);
		useButton = (Button) findViewById(R.id.user_agreement_use_btn);
		// 设置击监听事件
		agreeCheck.setOnCheckedChangeListener(new AgreeCheckListener(this));
		useButton.setOnClickListener(new UseButtonClickListener(this));
		cancelButton.setOnClickListener(new CancelButtonClickListener(this));
	}
}
