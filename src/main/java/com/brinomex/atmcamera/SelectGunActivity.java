/*
 * Lists the guns of the type chosen in MenuActivity. Tapping one stores it as the selection and
 * opens the camera screen. onCreate picks the preferences array for the menu position, writes
 * display names onto its entries, falls back to an empty array, sets the title and only then runs
 * the base setup. It shows an interstitial on every third start, from a counter separate from
 * MenuActivity's.
 */
package com.brinomex.atmcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinomex.guncamera.SettingsPreferences;
import com.brinomex.guncamera.model.Gun;
import com.brinomex.guncamera.util.SoundEffect;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.ui.homecircle.SubListActivity;

public class SelectGunActivity extends SubListActivity {

    Gun[] guns;

    int typePosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing, which gives the first branch below.
        int position = this.getIntent().getIntExtra("position", 0);
        typePosition = position;

        // These are separate ifs rather than else-ifs, but each tests a different value, so at
        // most one runs. Positions outside 0..7 leave guns null.
        if(position == 0){
	    	// The names are written onto the array held by preferences, so each branch needs at
	    	// least as many entries as names it sets.
	    	this.guns = SettingsPreferences.getInstance().availableAssault;
            guns[0].name = "阿基拉怪兽";
            guns[1].name = "钢铁怪兽";
            guns[2].name = "变形怪兽";
            guns[3].name = "百慕拉怪兽";
            guns[4].name = "彗星怪兽";
            guns[5].name = "光热怪兽";
            guns[6].name = "胶囊怪兽";
            guns[7].name = "迪迦奥特曼";
            guns[8].name = "宇宙恐龙";
    	}if(position == 4){
	    	this.guns = SettingsPreferences.getInstance().availableSubMachines;
            guns[0].name = "骷髅怪兽";
            guns[1].name = "胶囊怪兽";
            guns[2].name = "阿基拉怪兽";
            guns[3].name = "泡沫怪兽";
            guns[4].name = "扎拉布星人";
    	}if(position == 2){
	    	this.guns = SettingsPreferences.getInstance().availableLightMachines;
            guns[0].name = "海啸怪兽";
            guns[1].name = "地底怪兽";
            guns[2].name = "凶暴怪兽";
    	}if(position == 3){
	    	this.guns = SettingsPreferences.getInstance().availableMarksmans;
            guns[0].name = "迪迦奥特曼";
            guns[1].name = "杰诺奥特曼";
    	}if(position == 7){
	    	this.guns = SettingsPreferences.getInstance().availableSnipers;
            guns[0].name = "赛罗奥特曼";
            guns[1].name = "银河奥特曼";
            guns[2].name = "盖亚奥特曼";
            guns[3].name = "迪迦奥特曼";
    	}if(position == 5){
	        this.guns = SettingsPreferences.getInstance().availableShotguns;
            guns[0].name = "奈克斯特奥特曼";
            guns[1].name = "欧布奥特曼";
	    }if(position == 6){
	        this.guns = SettingsPreferences.getInstance().availableHandguns;
            guns[0].name = "奈克斯特奥特曼";
            guns[1].name = "赛罗奥特曼";
            guns[2].name = "欧布奥特曼";
            guns[3].name = "初代奥特曼";
            guns[4].name = "初代奥特曼";
            guns[5].name = "迪迦奥特曼";
	    }if(position == 1){
	        this.guns = SettingsPreferences.getInstance().availableLaunchers;
            guns[0].name = "高斯奥特曼";
            guns[1].name = "雷杰多奥特曼";
		}
		
		// An unmatched position or a null array becomes an empty list, so getItemCount returns 0
		// instead of failing.
		if(this.guns == null){
			this.guns = new Gun[0];
		}
		String typeName = this.getIntent().getStringExtra("typeName");
		this.setTitle(typeName);
		
        // Runs after guns and the title are set, so the base setup sees the final list.
        super.onCreate(savedInstanceState);
    }
    
	@Override
    public void onStart() {
        super.onStart();
        
        // Same pattern as MenuActivity: the ad shows on the 2nd, 5th, 8th and later starts in that
        // sequence.
        if(flag > 0 && flag % 3 == 1){
            AdProxyManager.getCurrentAdProxy().showInterstitial(this);
        }
        
        flag++;
	}
	
	/**
	 * Static and separate from MenuActivity.flag, so each screen keeps its own count across
	 * instances.
	 */
	static int flag = 0;

    @Override
    public int getItemCount() {
        return this.guns.length;
    }

    @Override
    public String getItemName(int index) {
        Gun gun = guns[index];
        return gun.name;
    }

    @Override
    public int getItemIcon(int index) {
        Gun gun = guns[index];
        return gun.iconResource;
    }

    @Override
    public void onItemClick(View view, int position) {
        // play sound
        this.playButtonSound();
    	
    	// The choice is stored under the type whose array onCreate listed: position 1 lists
    	// availableLaunchers (type 7), position 4 availableSubMachines (type 1) and position 7
    	// availableSnipers (type 4). Other positions pass through unchanged.
    	int tempTypePosition = typePosition;
    	if(typePosition == 1){
    		tempTypePosition = 7;
    	}
    	if(typePosition == 4){
    		tempTypePosition = 1;
    	}
    	if(typePosition == 7){
    		tempTypePosition = 4;
    	}
    	// position is the tapped row, which is an index into the guns array that onCreate chose.
    	SettingsPreferences.getInstance().setSelectedGun(tempTypePosition, position);
    	// MyCameraActivity reads this selection from preferences in its onResume.
    	Intent intent = new Intent(this,MyCameraActivity.class);
    	startActivity(intent);
    }
    
    public void playButtonSound(){
        SoundEffect soundEffect = new SoundEffect(this, R.raw.sound_buttons);
		soundEffect.playSound();
	}
}
