/*
 * Main screen that shows a full-screen capture switch in a list header and three option rows below
 * it, and turns each switch change into a saved preference. The shake, float-window and
 * notification switches also send a "screenshot_switch" broadcast, with SWITCH set to 0, 1 or 2
 * and CHECK set to the new state. onCheckedChanged picks the switch by the button's Integer tag,
 * and the header CheckBox is tagged 0. An UpdateChecker registered in onCreate listens for
 * "update__switch" and calls onDataChanged, and onDestroy unregisters it. isSystemApp, set in
 * onCreate, decides whether enabling the float window first shows a tips dialog.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.ycxws.system.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.dx.widget.screenshot.util.PrefsHelper;
import net.dx.widget.screenshot.util.StringUtils;

public class ScreenshotActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, DataChangeListener {
    /**
     * Tips dialog shown when the float window is switched on by a non-system install on a device
     * that reports the ro.miui.ui.version.name property.
     */
    Dialog miuiDialog;
    View headerView;
    ListView listView;
    UpdateChecker updateChecker;
    SettingsAdapter adapter;
    PrefsHelper prefs;
    /**
     * True when the app carries FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP; it is computed in
     * onCreate, before the user can toggle anything.
     */
    boolean isSystemApp;
    CheckBox fullSwitch;
    Button settingButton;

	@Override
	public final void onDataChanged() {
		// Called by updateChecker when an "update__switch" broadcast arrives, so the list rebinds
		// its rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the ro.miui.ui.version.name system property through the hidden static
	 * Build.getString(String) by reflection. It returns true only for a non-empty value other than
	 * "unknown", and false if the method is missing or the call throws.
	 */
	private static boolean isMiui() {
		try {
			Method method = Build.class.getDeclaredMethod("getString", String.class);
			try {
				method.setAccessible(true);
				// The method is static, so the Build.class receiver passed to invoke is ignored.
				String miuiVersion = (String) method.invoke(Build.class, "ro.miui.ui.version.name");
				if (!StringUtils.isEmpty(miuiVersion) && !"unknown".equals(miuiVersion)) {
					return true;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected final void setFloatWindowEnabled(boolean flag) {
		// Stores the float-window state under "screen_flaot" and broadcasts it with SWITCH 1,
		// which matches case 2 below.
		prefs.putBoolean("screen_flaot", flag);
		Intent intent = new Intent("screenshot_switch");
		intent.putExtra("CHECK", flag);
		intent.putExtra("SWITCH", 1);
		sendBroadcast(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Unboxing throws if a button without an Integer tag reaches here. Case 0 only saves the
		// preference and sends no broadcast.
		switch ((Integer) button.getTag()) {
        case 0:// 全屏截屏开关
            prefs.putBoolean("screen_full", checked);
            break;
        case 1:// 摇一摇截屏开关
            prefs.putBoolean("screen_shook", checked);
            Intent intent = new Intent("screenshot_switch");
            intent.putExtra("CHECK", checked);
            intent.putExtra("SWITCH", 0);
            sendBroadcast(intent);
            break;
        case 2:// 悬浮窗开关
            // For example, a user install on such a device that checks the box gets the dialog
            // instead of setFloatWindowEnabled, so nothing is saved here. Unchecking always saves
            // false directly.
            boolean shouldShowTips = !isSystemApp && isMiui();
            if (checked && shouldShowTips) {
                // The dialog is built and shown unless it is open already. Its dismiss listener
                // clears miuiDialog, so the next check shows the tips again.
                if (miuiDialog == null) {
                    miuiDialog = new Dialog(this, R.style.comm_dialog_style);
                    View layout = LayoutInflater.from(this).inflate(
                            R.layout.mi_dialog, null);
                    View iv_topbar = layout.findViewById(R.id.dlg_custom_iv_topline);
                    // The top line is sized to 90% of the screen width; for example, a 1080-pixel
                    // screen gives 972.
                    iv_topbar.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9 * prefs
                            .getScreenWidth()), LinearLayout.LayoutParams.WRAP_CONTENT));
                    miuiDialog.setContentView(layout);
                    // Outside touches do not close the dialog, so it ends through its buttons or
                    // through back, which goes to the cancel listener.
                    miuiDialog.setCanceledOnTouchOutside(false);
                    Button btn_left = (Button) layout
                            .findViewById(R.id.dlg_custom_btn_left);
                    Button btn_setting = (Button) layout
                            .findViewById(R.id.dlg_custom_btn_right);
                    btn_setting.setOnClickListener(new RightButtonClickListener(this));
                    btn_left.setOnClickListener(new LeftButtonClickListener(this));
                    miuiDialog.setOnCancelListener(new DialogCancelListener(this));
                    miuiDialog.setOnDismissListener(new DialogDismissListener(this));
                    miuiDialog.show();
                }
            } else {
                this.setFloatWindowEnabled(checked);
            }
            break;
        case 3:// 通知栏开关
            prefs.putBoolean("screen_notification", checked);
            Intent notificationIntent = new Intent("screenshot_switch");
            notificationIntent.putExtra("CHECK", checked);
            notificationIntent.putExtra("SWITCH", 2);
            sendBroadcast(notificationIntent);
            break;
        default:
            break;
		}
		
	}
	@Override
	public void onClick(View v) {
		// Opens SettingActivity; settingButton registers this listener in onCreate.
		startActivity(new Intent(this, SettingActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshot);
		// The header is inflated without a parent and added before setAdapter, because older
		// platforms reject headers added after the adapter.
		headerView = LayoutInflater.from(this).inflate(R.layout.view_head, null);
		this.prefs = PrefsHelper.getInstance(this);
		listView = (ListView)findViewById(R.id.list);
		listView.addHeaderView(headerView);
		settingButton = (Button)findViewById(R.id.setting);
		settingButton.setOnClickListener(this);
		List<OptionItem> data = new ArrayList<OptionItem>();
		// Three rows in this order; the full-screen switch lives in the header, not in this list.
		data.add(new OptionItem(this, R.drawable.shook, "摇一摇截屏"));
		data.add(new OptionItem(this, R.drawable.suspension, "悬浮窗截屏"));
		data.add(new OptionItem(this, R.drawable.notification, "通知栏截屏"));
		adapter = new SettingsAdapter(this, this, data);
		listView.setAdapter(adapter);
		fullSwitch = (CheckBox)headerView.findViewById(R.id.full_switch);
        // Full-screen capture defaults to on. The tag and state are set before the listener is
        // attached, so restoring the state does not fire onCheckedChanged or rewrite the
        // preference.
        boolean checked = prefs.getBoolean("screen_full", true);
        fullSwitch.setTag(0);
        fullSwitch.setChecked(checked);
        fullSwitch.setOnCheckedChangeListener(this);
        
        
        ApplicationInfo appInfo = getApplicationInfo();
        
        // Either flag counts, so a system app that was later updated is treated the same as one
        // that was not.
        isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        if (!isSystemApp) {
            isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        }
        
        updateChecker = new UpdateChecker(this);
        // Only "update__switch" broadcasts reach onDataChanged through this checker.
        updateChecker.setActions("update__switch");
        updateChecker.setListener(this);
        updateChecker.register();
        
	}
	@Override
	protected void onDestroy() {
	    // Unregisters the receiver registered in onCreate.
	    updateChecker.unregister();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics segment opened in onResume; the two calls must stay paired.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
