/*
 * Drawer menu of gun types taken from preferences. Display names are written onto them before the
 * base class sets up, and tapping a row opens SelectGunActivity with the row position and name. A
 * static counter shows an interstitial ad on the 2nd, 5th, 8th and later starts in that pattern.
 */
package com.brinomex.atmcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinomex.guncamera.SettingsPreferences;
import com.brinomex.guncamera.model.GunType;
import com.brinomex.guncamera.util.SoundEffect;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.ui.homecircle.DrawerActivity;

public class MenuActivity extends DrawerActivity {
    String TAG = "MenuActivity";

    GunType []availableTypes;
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
	    // The names are written onto the array that preferences holds, so other readers of
	    // availableTypes see them too. It needs at least 8 entries.
	    SettingsPreferences preferences = SettingsPreferences.getInstance(this);
		this.availableTypes = preferences.availableTypes;

        availableTypes[0].name = "地球怪兽";
        availableTypes[7].name = "宇宙怪兽";
        availableTypes[2].name = "海底怪兽";
        availableTypes[3].name = "杰诺奥特曼";
        availableTypes[4].name = "银河奥特曼";
        availableTypes[5].name = "欧布奥特曼";
        availableTypes[6].name = "赛罗奥特曼";
        availableTypes[1].name = "高斯奥特曼";
                
        // Called last, so availableTypes and its names are ready before the base setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getItemCount() {
        return availableTypes.length;
    }

    @Override
    public String getItemName(int index) {
        GunType gunType = availableTypes[index];
        return gunType.name;
    }

    @Override
    public int getItemIcon(int index) {
        GunType gunType = availableTypes[index];
        return gunType.icon;
    }

    @Override
    public void onItemClick(View view, int position) {
        // play sound
        this.playButtonSound();
    	
        GunType gunType = availableTypes[position];

    	Intent intent = new Intent(this,SelectGunActivity.class);
    	// SelectGunActivity reads both extras: position chooses the gun array, and typeName
    	// becomes its title.
    	intent.putExtra("position", position);
    	intent.putExtra("typeName", gunType.name);
    	startActivity(intent);
    }
    
    @Override
    public void moreApp(){
        AdProxyManager.getCurrentAdProxy().showInterstitial(this);
    }
    
    public void playButtonSound(){
        SoundEffect soundEffect = new SoundEffect(this, R.raw.sound_buttons);
		soundEffect.playSound();
	}
    /**
     * Static, so all MenuActivity instances in the process share one count. With flag values 1, 4,
     * 7 and so on showing the ad, the first start never does.
     */
    static int flag = 0;
    @Override
    public void onStart() {
        super.onStart();
         
        if(flag > 0 && flag % 3 == 1){
            AdProxyManager.getCurrentAdProxy().showInterstitial(this);
        }
        
        flag++;
    }
}
