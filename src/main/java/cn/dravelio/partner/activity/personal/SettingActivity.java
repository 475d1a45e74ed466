/*
 * Settings screen with three switches (message, sound, vibration), a logout row and a
 * cache-clearing row. Each switch writes one boolean to its own SharedPreferences file, and
 * onResume reads the three files back into the switches, treating a missing value as on. Logout
 * opens LeadActivity, empties the admin_sp file and broadcasts "exitLogin". Cache clearing shows a
 * progress dialog, deletes everything under getCacheDir on a worker thread, and reports back
 * through mHandler, which dismisses the dialog.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.LeadActivity;
import cn.dravelio.partner.ui.Configuration;
import cn.dravelio.partner.ui.MyDialogProgress;
import cn.dravelio.partner.ui.SwitchButton;

import java.io.File;

public class SettingActivity extends BaseActivity {
	private String userId;
	/**
	 * Set just before the clear thread starts, so it is non-null by the time the handler receives
	 * what == 1.
	 */
	private MyDialogProgress mdp = null;
	private SwitchButton slideSwitch1;
	private SwitchButton slideSwitch2;
	private SwitchButton slideSwitch3;
	private RelativeLayout exitRL;
	private RelativeLayout clear_rl;
	private SharedPreferences messageSp;
	private SharedPreferences.Editor messageSp_editor;
	private SharedPreferences soundSp;
	private SharedPreferences.Editor soundSp_editor;
	private SharedPreferences vibratorSp;
	private SharedPreferences.Editor vibrator_editor;
	/**
	 * Logout clears every key in this file, not just one.
	 */
	private SharedPreferences admin_sp = null;
	private SharedPreferences.Editor admin_editor;
	private RelativeLayout titleRL;
	private RelativeLayout backRL;


	/**
	 * Runs on the main thread. what == 1 is posted by the clear worker thread once the cache is
	 * cleared; the dialog is dismissed here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(SettingActivity.this, "清除完成", 2000).show();
				mdp.hideCustomProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_page);
		setTitleBar(this, R.id.setting_title, false, true,
				R.drawable.back_bg, "设置", false,
				"", false,R.drawable.search_bg, false, "");
		init();
		userId = getIntent().getStringExtra("userId");

	}

	private void init() {
		admin_sp = getSharedPreferences("admin_sp", MODE_PRIVATE);
		admin_editor = admin_sp.edit();
		messageSp = getSharedPreferences("messageSp", MODE_PRIVATE);
		messageSp_editor = messageSp.edit();
		soundSp = getSharedPreferences("soundSp", MODE_PRIVATE);
		soundSp_editor = soundSp.edit();
		vibratorSp = getSharedPreferences("vibratorSp", MODE_PRIVATE);
		vibrator_editor = vibratorSp.edit();
		titleRL = (RelativeLayout) findViewById(R.id.setting_title);
		backRL = (RelativeLayout) titleRL
				.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		exitRL=(RelativeLayout)findViewById(R.id.exit_login);
		exitRL.setOnClickListener(this);
		clear_rl=(RelativeLayout)findViewById(R.id.clear_rl);
		clear_rl.setOnClickListener(this);
		slideSwitch1 = (SwitchButton) findViewById(R.id.slideSwitch1);
		slideSwitch2 = (SwitchButton) findViewById(R.id.slideSwitch2);
		slideSwitch3 = (SwitchButton) findViewById(R.id.slideSwitch3);
		// One Configuration object is shared by all three switches, so a change here affects each
		// of them.
		Configuration conf = Configuration.getDefault(getResources()
				.getDisplayMetrics().density);
		conf.setThumbMargin(2);
		conf.setVelocity(8);
		conf.setThumbWidthAndHeight(24, 14);
		conf.setRadius(6.0f);
		conf.setMeasureFactor(2.0f);
		conf.setOnColor(Color.rgb(240, 116, 54));
		conf.setOffColor(Color.rgb(190, 190, 190));
		slideSwitch1.setConfiguration(conf);
		slideSwitch2.setConfiguration(conf);
		slideSwitch3.setConfiguration(conf);
		slideSwitch1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores the new state on every toggle; both branches simply store
						// isChecked, and commit writes it synchronously before returning.
						if (!isChecked) {
							messageSp_editor.putBoolean("messageState", false);
							messageSp_editor.commit();
						} else {
							messageSp_editor.putBoolean("messageState", true);
							messageSp_editor.commit();
						}
					}
				});
		slideSwitch2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							soundSp_editor.putBoolean("soundState", false);
							soundSp_editor.commit();
						} else {
							soundSp_editor.putBoolean("soundState", true);
							soundSp_editor.commit();
						}
					}
				});

		slideSwitch3
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							vibrator_editor
									.putBoolean("vibratorState", false);
							vibrator_editor.commit();
						} else {
							vibrator_editor.putBoolean("vibratorState", true);
							vibrator_editor.commit();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		if (v.getId() == R.id.exit_login) {
			// LeadActivity is started with isLogin "0" before admin_sp is cleared and the
			// "exitLogin" broadcast is sent; this activity then finishes.
			Intent intent = new Intent(this, LeadActivity.class);
			intent.putExtra("isLogin", "0");
			startActivity(intent);
			admin_editor.clear();
			admin_editor.commit();
			Intent it = new Intent();
			it.setAction("exitLogin");
			sendBroadcast(it);
			finish();
		}
		if (v.getId() == R.id.clear_rl) {
			// The dialog is shown on the main thread first. The worker only deletes files and
			// posts what == 1, since views may only be touched on the main thread.
			mdp = MyDialogProgress.showCustomProgrssDialog("正在清除", v.getContext());
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 删除缓存目录下的文件（接口和图片的缓存），之后提示清除完成
					deleteFiles(getCacheDir());
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				}
			}).start();
		}

	}

	/**
	 * Deletes everything under dir depth-first but keeps dir itself. Children go first because
	 * File.delete fails on a non-empty directory. listFiles returns null when dir is not a
	 * directory or cannot be read, which ends that branch.
	 */
	private void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFiles(f);
				}
				f.delete();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A switch is on when its file is empty or its key is true. getBoolean's default of true
		// also covers a file that holds other keys but not this one. Example: after sound is
		// turned off, soundState is false, so slideSwitch2 comes back unchecked.
		if (messageSp.getAll().isEmpty()
				|| (!messageSp.getAll().isEmpty() && messageSp.getBoolean(
						"messageState", true))) {
			slideSwitch1.setChecked(true);
		} else {
			slideSwitch1.setChecked(false);
		}
		if (soundSp.getAll().isEmpty()
				|| (!soundSp.getAll().isEmpty() && soundSp.getBoolean(
						"soundState", true))) {
			slideSwitch2.setChecked(true);
		} else {
			slideSwitch2.setChecked(false);
		}
		if (vibratorSp.getAll().isEmpty()
				|| (!vibratorSp.getAll().isEmpty() && vibratorSp.getBoolean(
						"vibratorState", true))) {
			slideSwitch3.setChecked(true);
		} else {
			slideSwitch3.setChecked(false);
		}
	}
}
