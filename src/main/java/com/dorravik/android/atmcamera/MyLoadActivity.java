/*
 * Start screen built on LoadActivity: onCreate binds six buttons to this activity's onClick, which
 * opens a screen per button or toggles sound. It keeps stored values for a one-time shortcut, the
 * sound setting and a launch counter under mark that opens the store page on chosen counts. Back
 * is intercepted to show an exit confirmation, and resume and pause are reported to MobclickAgent.
 */
package com.dorravik.android.atmcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brinomex.atmcamera.MenuActivity;
import com.brinomex.atmcamera.R;
import com.umeng.analytics.MobclickAgent;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.xiepintu.AboutActivity;
import com.welsarex.zen.xiepintu.ImageGridViewActivity;
import com.welsarex.zen.xiepintu.LoadActivity;
import com.welsarex.zen.xiepintu.MainActivity;
import com.welsarex.zen.xiepintu.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class MyLoadActivity extends LoadActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_load);
		spUtil=new SharedPreferencesUtil(this);
		btn_start=(Button) findViewById(com.welsarex.zen.bbtan.R.id.btn_start);
		btn_photo=(Button) findViewById(com.welsarex.zen.bbtan.R.id.btn_photo);
		btn_more=(Button) findViewById(com.welsarex.zen.bbtan.R.id.btn_more);
		btn_share=(Button) findViewById(com.welsarex.zen.bbtan.R.id.btn_share);
		btn_about=(Button) findViewById(com.welsarex.zen.bbtan.R.id.btn_about);
		btn_sound=(Button) findViewById(com.welsarex.zen.bbtan.R.id.btn_sound);

		btn_start.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_more.setOnClickListener(this);
    	btn_share.setOnClickListener(this);
    	btn_about.setOnClickListener(this);
    	btn_sound.setOnClickListener(this);

		// While IS_FIRST reads 0 it is set to 1 and a shortcut is created, so this runs once.
		if(spUtil.getInt("IS_FIRST")==0){
			spUtil.addInt("IS_FIRST",1);
			createShortCut();
		}
		// Sound value 0 means on and anything else off, matching changeSound.
		if(spUtil.getInt("sound")==0){
			btn_sound.setBackgroundResource(com.welsarex.zen.bbtan.R.drawable.settings_icon_sound_on);
		}else{
			btn_sound.setBackgroundResource(com.welsarex.zen.bbtan.R.drawable.settings_icon_sound_off);
		}

		// Counter values at which the store page opens.
		marks.add("1");
		marks.add("20");
		marks.add("30");

		// mark counts launches: when it equals the empty string it is seeded with 1; otherwise the
		// store page opens if the value is in marks, and the value is then incremented. Traced,
		// the second launch sees 1, opens the page and stores 2; later launches open it again at
		// 20 and 30.
		if(!"".equals(spUtil.get("mark"))){
			if(marks.contains(spUtil.get("mark"))){
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
					Toast.makeText(this, "请给我们5星好评!!!", Toast.LENGTH_LONG).show();
				}catch (Exception e){
				}

			}
			// A value that does not parse as an int is left unchanged, so the counter stops
			// advancing.
			try{
				int mark=Integer.parseInt(spUtil.get("mark"));
				mark++;
				Map<String,String> map=new HashMap<>();
				map.put("mark",mark+"");
				spUtil.add(map);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			Map<String,String> map=new HashMap<>();
			map.put("mark","1");
			spUtil.add(map);
		}

		// The more button is made visible only when YHUtils reports the current channel as opened;
		// otherwise it keeps the layout's visibility.
		if(YHUtils.isCurrentChannelOpened(this)){
			btn_more.setVisibility(View.VISIBLE);
		}

	}
	private Button btn_start,btn_photo,btn_more,btn_share,btn_about,btn_sound;
	private SharedPreferencesUtil spUtil;
	private List<String> marks=new ArrayList<>();
	int flag=0;

	@Override
	public void onStart() {
		super.onStart();
		if(flag>0){
		}
		flag++;
	}
	
	@Override
	public void onClick(View v) {

		// Dispatches by view id; ids not listed fall through with no action.
		if (v.getId() == com.welsarex.zen.bbtan.R.id.btn_start) {

			Intent intent = new Intent(MyLoadActivity.this, MainActivity.class);
			startActivity(intent);
		} else if (v.getId() == com.welsarex.zen.bbtan.R.id.btn_more) {
			Intent intent=new Intent(MyLoadActivity.this,AppActivity.class);
			startActivity(intent);

		}else if (v.getId()==com.welsarex.zen.bbtan.R.id.btn_photo) {
			Intent intent = new Intent(MyLoadActivity.this, ImageGridViewActivity.class);
			startActivity(intent);
		}else if (v.getId()==com.welsarex.zen.bbtan.R.id.btn_share) {
			Intent intent=new Intent(MyLoadActivity.this,MenuActivity.class);
			startActivity(intent);
		}else if (v.getId()==com.welsarex.zen.bbtan.R.id.btn_about) {
			Intent intent=new Intent(MyLoadActivity.this,AboutActivity.class);
			startActivity(intent);
		}else if (v.getId()==com.welsarex.zen.bbtan.R.id.btn_sound) {
			changeSound();
		}
	}

	/**
	 * Flips the stored sound value between 0 and 1, updating the icon and showing a toast before
	 * saving it.
	 */
	private void changeSound(){
		int sound=spUtil.getInt("sound");
		if(sound==0){
			sound=1;
			btn_sound.setBackgroundResource(com.welsarex.zen.bbtan.R.drawable.settings_icon_sound_off);
			Toast.makeText(this, "关闭声音", Toast.LENGTH_SHORT).show();

		}else{
			sound=0;
			btn_sound.setBackgroundResource(com.welsarex.zen.bbtan.R.drawable.settings_icon_sound_on);
			Toast.makeText(this, "开启声音", Toast.LENGTH_SHORT).show();
		}
		spUtil.addInt("sound",sound);
	}

	private void shareTo() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");  // "text/plain"MIME type
		String text="我正在玩《"+getString(com.chad.library.R.string.app_name)+"》,非常好玩,你也加入吧!"
				+"下载地址http://shouji.baidu.com/game/item?docid=7808053&from=as";
		i.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
		i.putExtra(Intent.EXTRA_TEXT, text);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(i, this.getTitle()));
	}

	// 退出对话框
		protected Dialog onCreateDialog(int id) {
			// The id is ignored, so every dialog request yields the exit confirmation; confirming
			// dismisses it and finishes the activity, cancelling only dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(MyLoadActivity.this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			return builder.create();
		}

		// 捕捉返回事件按钮
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back shows dialog 1 and returns true, so the default back handling does not close
			// the activity; other keys go to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.showDialog(1);
		       } else {
		           return super.onKeyDown(keyCode, event);
		       }

			return true;
		}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so MobclickAgent sees each foreground period.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
