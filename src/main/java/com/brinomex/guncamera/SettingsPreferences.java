/*
 * Holds the app's persisted settings in a private SharedPreferences store, along with the fixed
 * catalogue of gun categories and guns. One object is created through getInstance(Context) and
 * reached later through getInstance(). On first run, install opens the camera, picks a picture
 * size via saveDimensions, stores a default selection, then calls refreshData and sets the
 * isInstalled flag. Later constructions reload from the store through refreshData only when that
 * flag is set. A selection is stored as a category index plus a position inside the array
 * getAvailableGuns returns for that category, and setSelectedGun and refreshData keep the cached
 * selectedGun in step with those stored ints.
 */
package com.brinomex.guncamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.brinomex.atmcamera.R;
import com.brinomex.guncamera.model.Gun;
import com.brinomex.guncamera.model.GunType;
import com.brinomex.guncamera.util.DebugLogger;

import java.util.List;

public class SettingsPreferences {

    /**
     * The constructor assigns this field itself, so getInstance(Context) creates one object on its
     * first call and returns that object afterward; getInstance() returns null until that first
     * call.
     */
    private static SettingsPreferences instance;
    public static final String LOG_TAG = "guncam logic";

    public static final String ALBUM_NAME = "Gun Camera";
    public static final String SHORTCUT_NAME = "Gun Camera";

    /**
     * Name of the SharedPreferences file; renaming it leaves previously stored settings behind in
     * the old file.
     */
    private String PREFS_NAME = "GUN_CAMERA_SETTINGS";

    private SharedPreferences preferences;
    private Context context;

    /**
     * Stored as "height x width" text, for example "1440 x 2560"; an empty string means no picture
     * size was saved, which hasBackCamera reports as no back camera.
     */
    public String backDimension;
    /**
     * Parsed from backDimension by refreshData; both stay 0 while backDimension is empty.
     */
    public int backWidth;
    public int backHeight;

    /**
     * Index into the array that getAvailableGuns returns for selectedTypePosition.
     */
    private int selectedGunPosition;
    private int selectedTypePosition;
    private Gun selectedGun;

    /**
     * Order matters: getAvailableGuns maps indexes 0..7 onto the gun arrays in this same order,
     * and the stored selectedType is an index into this array.
     */
    public final GunType[] availableTypes = new GunType[]{
            new GunType("Assault Rifles",R.drawable.type_assault),
            new GunType("Sub Machine Guns",R.drawable.type_submachine),
            new GunType("Light Machine Guns",R.drawable.type_lightmachine),
            new GunType("Marksman Rifles",R.drawable.type_marksman),
            new GunType("Sniper Rifles",R.drawable.type_sniper),
            new GunType("Shotguns",R.drawable.type_shotgun),
            new GunType("Handguns",R.drawable.type_handgun),
            new GunType("Launchers",R.drawable.type_launcher),
    };

    /**
     * Stored selectedGun values are positions in these arrays, so reordering or inserting entries
     * changes which gun a saved selection refers to; installSelectedGun's default position 6
     * relies on this order. Entries that pass 0 as the fourth argument also pass null as the last
     * one.
     */
    public final Gun[] availableAssault = new Gun[]{
            new Gun("ARX 160", com.crater.bbtan.R.drawable.icon_arx_160, R.raw.hand_arx_160, R.raw.scope_arx_160, R.raw.sound_arx_160, false, false, new Gun.GunAnimation(2,5, 14, 32), new Gun.GunAnimation(0,4, 12, 30)),
            new Gun("M16", R.drawable.icon_m_16, R.raw.hand_m_16, R.raw.scope_m_16, R.raw.sound_m_16, false, false, new Gun.GunAnimation(3,4, 12, 33), new Gun.GunAnimation(0,4, 12, 33)),
            new Gun("MSBS", R.drawable.icon_msbs, R.raw.hand_msbs, R.raw.scope_msbs, R.raw.sound_msbs, false, false, new Gun.GunAnimation(2,3, 4, 35), new Gun.GunAnimation(0,3, 4, 35)),
            new Gun("AK-47", com.crater.bbtan.R.drawable.icon_ak_47, R.raw.hand_ak_47, R.raw.scope_ak_47, R.raw.sound_ak_47, false, true, new Gun.GunAnimation(3,7, 1, 50), new Gun.GunAnimation(0,7, 1, 50)),
            new Gun("SA-805", R.drawable.icon_sa_805, R.raw.hand_sa_805, 0, R.raw.sound_sa_805, false, false, new Gun.GunAnimation(7,5, 16, 50), null),
            new Gun("AK-74", com.crater.bbtan.R.drawable.icon_ak_74, R.raw.hand_ak_74, R.raw.scope_ak_74, R.raw.sound_ak_74, false, false, new Gun.GunAnimation(4,8, 1, 50), new Gun.GunAnimation(0,8, 1, 50)),
            new Gun("M4 A1", com.crater.bbtan.R.drawable.icon_m4_a1, R.raw.hand_m4_a1, R.raw.scope_m4_a1, R.raw.sound_m4_a1, false, false, new Gun.GunAnimation(3,7, 2, 50), new Gun.GunAnimation(0,7, 2, 50)),
            new Gun("SC-2010", R.drawable.icon_sc_2010, R.raw.hand_sc_2010, R.raw.scope_sc_2010, R.raw.sound_sc_2010, false, false, new Gun.GunAnimation(4,8, 14, 40), new Gun.GunAnimation(0,8, 14, 40)),
            new Gun("Famas", com.crater.bbtan.R.drawable.icon_famas, R.raw.hand_famas, R.raw.scope_famas, R.raw.sound_famas, false, false, new Gun.GunAnimation(3,7, 2, 40), new Gun.GunAnimation(0,7, 2, 40)),
    };

    public final Gun[] availableSubMachines = new Gun[]{
            new Gun("BIZON", com.crater.bbtan.R.drawable.icon_bizon, R.raw.hand_bizon, 0, R.raw.sound_bizon, false, false, new Gun.GunAnimation(4,8, 14, 38), null),
            new Gun("KRISS", com.crater.bbtan.R.drawable.icon_kriss, R.raw.hand_kriss, R.raw.scope_kriss, R.raw.sound_kriss, false, false, new Gun.GunAnimation(3,9, 2, 30), new Gun.GunAnimation(0,10, 2, 30)),
            new Gun("Vector K10", R.drawable.icon_vector_k10, R.raw.hand_vector_k10, R.raw.scope_vector_k10, R.raw.sound_vector_k10, false, false, new Gun.GunAnimation(3,9, 2, 30), new Gun.GunAnimation(0,9, 2, 30)),
            new Gun("MTAR-X", R.drawable.icon_mtar_x, R.raw.hand_mtar_x, R.raw.scope_mtar_x, R.raw.sound_mtar_x, false, false, new Gun.GunAnimation(4,8, 18, 48), new Gun.GunAnimation(0,8, 18, 48)),
            new Gun("AUG A1", com.crater.bbtan.R.drawable.icon_aug_a1, R.raw.hand_aug_a1, R.raw.scope_aug_a1, R.raw.sound_aug_a1, false, false, new Gun.GunAnimation(3,7, 35, 50), new Gun.GunAnimation(0,7, 35, 50)),
    };

    public final Gun[] availableLightMachines = new Gun[]{
            new Gun("Chain SAW", com.crater.bbtan.R.drawable.icon_chain_saw, R.raw.hand_chain_saw, 0, R.raw.sound_chain_saw, false, false, new Gun.GunAnimation(2,8, 10, 50), null),
            new Gun("AUG HBAR", com.crater.bbtan.R.drawable.icon_aug_hbar, R.raw.hand_aug_hbar, R.raw.scope_aug_hbar, R.raw.sound_aug_hbar, false, true, new Gun.GunAnimation(3,7, 40, 40), new Gun.GunAnimation(0,7, 40, 40)),
            new Gun("M27 IAR", com.crater.bbtan.R.drawable.icon_mk27_iar, R.raw.hand_mk27_iar, 0, R.raw.sound_m27_iar, false, false, new Gun.GunAnimation(2,8, 11, 52), null)
    };

    public final Gun[] availableMarksmans = new Gun[]{
            new Gun("MK14 EBR", R.drawable.icon_mk14_ebr, R.raw.hand_m14_ebr, R.raw.scope_sniper_mk14_ebr, R.raw.sound_mk14_ebr, true, true, new Gun.GunAnimation(4,7, 1, 45), null),
            new Gun("SVU", R.drawable.icon_svu, R.raw.hand_svu, R.raw.scope_sniper_svu, R.raw.sound_svu, true, true, new Gun.GunAnimation(3,7, 1, 45), null),
    };

    public final Gun[] availableSnipers = new Gun[]{
            new Gun("VKS", R.drawable.icon_vks, R.raw.hand_vks, R.raw.scope_sniper_vks, R.raw.sound_vks, true, true, new Gun.GunAnimation(6,13, 1, 60), null),
            new Gun("Dragunov MW2", com.crater.bbtan.R.drawable.icon_dragunov_mw2, R.raw.hand_dragunov_mw2, R.raw.scope_dragunov_mw2, R.raw.sound_dragunov, true, true, new Gun.GunAnimation(4,10, 1, 60), null),
            new Gun("DSR", com.crater.bbtan.R.drawable.icon, R.raw.hand_dsr, R.raw.scope_dsr, R.raw.sound_dsr, true, true, new Gun.GunAnimation(6,14, 1, 50), null),
            new Gun("L96 A1", com.crater.bbtan.R.drawable.icon_l96_a1, R.raw.hand_l96_a1, R.raw.scope_sniper_l96_a1, R.raw.sound_l96_a1, true, true, new Gun.GunAnimation(5,12, 1, 60), null),
    };

    public final Gun[] availableShotguns = new Gun[]{
            new Gun("MTS 255", R.drawable.icon_mts_255, R.raw.hand_mts_255, 0, R.raw.sound_mts_255, false, true, new Gun.GunAnimation(7,16, 1, 50), null),
            new Gun("Tac 12", R.drawable.icon_tac_12, R.raw.hand_tac_12, 0, R.raw.sound_tac_12, false, true, new Gun.GunAnimation(6,14, 1, 50), null),
    };

    public final Gun[] availableHandguns = new Gun[]{
            new Gun(".44 Magnum", R.drawable.icon_magnum_44, R.raw.hand_magnum_44, R.raw.scope_magnum_44, R.raw.sound_magnum_44, false, false, new Gun.GunAnimation(3,9, 1, 50), new Gun.GunAnimation(0,9, 1, 50)),
            new Gun("Beretta", com.crater.bbtan.R.drawable.icon_beretta, R.raw.hand_beretta, R.raw.scope_beretta, R.raw.sound_beretta, false, true, new Gun.GunAnimation(3,7, 1, 50), new Gun.GunAnimation(0,7, 1, 50)),
            new Gun("Desert Eagle", com.crater.bbtan.R.drawable.icon_deagle, R.raw.hand_deagle, R.raw.scope_deagle, R.raw.sound_deagle, false, false, new Gun.GunAnimation(3,7, 1, 50), new Gun.GunAnimation(0,7, 1, 50)),
            new Gun("Deagle Gold", com.crater.bbtan.R.drawable.icon_gold_deagle, R.raw.hand_gold_deagle, R.raw.scope_gold_deagle, R.raw.sound_gold_deagle, false, false, new Gun.GunAnimation(3,7, 1, 50), new Gun.GunAnimation(0,7, 1, 50)),
            new Gun("Colt M191", com.crater.bbtan.R.drawable.icon_m191, R.raw.hand_m191, R.raw.scope_m191, R.raw.sound_m191, false, false, new Gun.GunAnimation(3,7, 1, 50), new Gun.GunAnimation(0,7, 1, 50)),
            new Gun("P226", R.drawable.icon_p226, R.raw.hand_p226, R.raw.scope_p226, R.raw.sound_p226, false, true, new Gun.GunAnimation(3,7, 1, 50), new Gun.GunAnimation(0,7, 1, 50)),
    };

    public final Gun[] availableLaunchers = new Gun[]{
            new Gun("MAAWS", R.drawable.icon_maaws, R.raw.hand_maaws, 0, R.raw.sound_maasw, false, false, new Gun.GunAnimation(10,20, 1, 80), null),
            new Gun("MK 32", R.drawable.icon_mk_32, R.raw.hand_mk_32, 0, R.raw.sound_mk_32, false, false, new Gun.GunAnimation(7,15, 1, 70), null),
    };

    /**
     * Private, so instances come only through getInstance(Context); instance is assigned before
     * any other work.
     */
    private SettingsPreferences(Context context) {
        DebugLogger.log("preferences construct");
        this.context = context;
        instance = this;

        preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Before install has run there is nothing to load, so the fields keep their Java defaults
        // until install calls refreshData.
        if(preferences.getBoolean("isInstalled", false)) {
            refreshData();
        }
    }

    public static SettingsPreferences getInstance(Context context) {
        return instance != null ? instance : new SettingsPreferences(context);
    }

    public static SettingsPreferences getInstance() {
        return instance;
    }

    /**
     * Called by install only when a camera was opened; without one no selection is written, and
     * refreshData falls back to type 0, position 0.
     */
    private void installSelectedGun() {
        // default selected category and gun
        simpleSave("selectedType", 0); // assault
        simpleSave("selectedGun", 6); // M4 A1
    }

    /**
     * Reloads the cached fields from the store through getGun, which writes the loaded type and
     * position back, so each refresh commits them again. With a stored "1440 x 2560", the split
     * gives ["1440","2560"], so backWidth=2560 and backHeight=1440, matching the height-first
     * order that saveDimensions writes.
     */
    private void refreshData() {
        backDimension = preferences.getString("backDimension","");

        selectedTypePosition = preferences.getInt("selectedType", 0);
        selectedGunPosition = preferences.getInt("selectedGun", 0);
        selectedGun = getGun(selectedTypePosition, selectedGunPosition);

        DebugLogger.log("refresh - " + backDimension);
        if(!backDimension.equals("")) {
            String[] dimension = backDimension.split(" x ");
            backWidth = Integer.parseInt(dimension[1]);
            backHeight = Integer.parseInt(dimension[0]);
        }
    }

    /**
     * picks the smallest supported picture size larger than the screen,
     * preferring sizes with the same ratio as the screen
     */
    private void saveDimensions(Camera camera, Camera.Parameters cameraParameters, List<Camera.Size> supportedPictureSizes, int screenWidth, int screenHeight) {
        // key holds the smallest excess found so far, with 0 meaning none yet; idx is the chosen
        // list index and stays 0 if nothing matches, which selects the first size.
        int key = 0;
        int idx = 0;
        // Height-to-width ratio, scaled by 100 and rounded so sizes can be compared as integers;
        // screenWidth 1920 and screenHeight 1080 give 56.
        int ratio = Math.round((float)screenHeight/screenWidth * 100);
        DebugLogger.log(ratio + "ratio");
        String dimension = "";
        try {

            /**
             * measure and save back camera dimension
             *
             */
            for (Camera.Size s : supportedPictureSizes)
            {
                // The excess is the sum of how far the size's height and width exceed the
                // screen's, and only the sum must be positive, so one side may be smaller than the
                // screen. With a 1920x1080 screen, a 2560x1440 size has ratio 56 and excess 360 +
                // 640 = 1000, while a 3264x2448 size (ratio 75) is ignored in this pass.
                if (s.height - screenHeight + s.width - screenWidth > 0 && Math.round((float)s.height/s.width * 100) == ratio )
                {
                    if (s.height - screenHeight + s.width - screenWidth < key || key == 0) {
                        key = s.height - screenHeight + s.width - screenWidth;
                        DebugLogger.log(Math.round((float)s.height/s.width * 100) + "ratio selected");
                        idx = supportedPictureSizes.indexOf(s);
                    }
                }
            }

            // key is still 0 only when no size of the screen's ratio matched; then any size larger
            // than the screen may be picked.
            if(key == 0) {
                // This second pass drops the ratio test and keeps the size with the least positive
                // excess.
                for (Camera.Size s : supportedPictureSizes)
                {
                    if (s.height - screenHeight + s.width - screenWidth > 0)
                    {
                        if (s.height - screenHeight + s.width - screenWidth < key || key == 0) {
                            key = s.height - screenHeight + s.width - screenWidth;
                            idx = supportedPictureSizes.indexOf(s);
                        }
                    }
                }
            }

            // If neither pass found a size, idx is still 0 and the first listed size is saved; an
            // empty list throws here and reaches the catch.
            Camera.Size s2 = supportedPictureSizes.get(idx);
            // Height comes first, the order refreshData parses.
            dimension = s2.height + " x " + s2.width;

            DebugLogger.log("optimal dimension " + dimension);
            simpleSave("backDimension", dimension);
        }
        catch(Exception e) {
            DebugLogger.log("can't find best dimension");
            e.printStackTrace();

            // take first in list
            try {
                // With an empty list this get(0) throws again, and the nested catch stores an
                // empty dimension, which hasBackCamera treats as no camera.
                Camera.Size s1 = supportedPictureSizes.get(0);
                dimension = s1.height + " x " + s1.width;
                simpleSave("backDimension", dimension);
            }
            catch(Exception e2) {
                simpleSave("backDimension", "");
                DebugLogger.log("can't install dimension");
                e.printStackTrace();
            }
        }
        DebugLogger.log("save - backDimension" + dimension);

        // Releases the camera that install opened, after both the chosen-size path and the
        // fallback paths, since neither catch rethrows.
        camera.release();
    }

    public final Gun[] getAvailableGuns(int type) {
        // Indexes 0..7 follow availableTypes; any other value, negatives included, falls back to
        // the assault list.
        return type == 0 ? availableAssault : type == 1 ? availableSubMachines : type == 2 ? availableLightMachines : type == 3 ? availableMarksmans : type == 4 ?  availableSnipers : type == 5 ?  availableShotguns : type == 6 ? availableHandguns : type == 7 ? availableLaunchers : availableAssault;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Besides looking up the gun, this persists the type and position as the current selection but
     * leaves the cached fields unchanged. An out-of-range position throws
     * ArrayIndexOutOfBoundsException after the values have already been written.
     */
    public Gun getGun(int type, int position) {
        simpleSave("selectedType", type);
        simpleSave("selectedGun", position);

        return getAvailableGuns(type)[position];
    }

    public Gun getSelectedGun() {
        return selectedGun;
    }

    public int getSelectedGunPosition() {
        return selectedGunPosition;
    }

    public int getSelectedTypePosition() {
        return selectedTypePosition;
    }

    public boolean hasBackCamera() {
        return !backDimension.equals("");
    }

    /**
     * Installs all settings and overall settings files
     * on a device right in the beginning of work with the application
     * @param screenWidth
     * @param screenHeight
     */
    public void install(int screenWidth, int screenHeight) {
        // All three start null so the later check can tell whether every step of opening the
        // camera succeeded.
        Camera camera = null;
        Camera.Parameters cameraParameters = null;
        List<Camera.Size> supportedPictureSizes = null;

        try {
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
        }
        catch(Exception e) {
            e.printStackTrace();
            DebugLogger.log(e);
        }
        catch(Error e) {
            e.printStackTrace();
            DebugLogger.log(e);
        }

        // In the no-camera branch an empty dimension is stored, so the later refreshData leaves
        // backWidth and backHeight at 0.
        if (camera != null && supportedPictureSizes != null && cameraParameters != null) {
            saveDimensions(camera, cameraParameters, supportedPictureSizes, screenWidth, screenHeight);
            installSelectedGun();
        }
        else {
            DebugLogger.log("no back camera");
            simpleSave("backDimension", "");
        }

        // Runs before isInstalled is committed, loading the freshly stored values; that flag is
        // what makes later constructors call refreshData.
        refreshData();
        preferences.edit().putBoolean("isInstalled", true).commit();
        DebugLogger.log("installed");
    }

    public boolean isInstalled() {
        return preferences.getBoolean("isInstalled", false);
    }

    /**
     * Unlike simpleSave, this re-reads all cached fields after committing, so a changed
     * backDimension also updates backWidth and backHeight.
     */
    public void save(String key, String value) {
        preferences.edit().putString(key, value).commit();
        refreshData();
    }

    /**
     * Persists the selection and updates the cached fields directly, without refreshData; the
     * adapter's check marks read those cached positions.
     */
    public void setSelectedGun(int selectedType, int selectedGun) {
        simpleSave("selectedType", selectedType);
        simpleSave("selectedGun", selectedGun);

        Gun[] availableGuns = getAvailableGuns(selectedType);
        this.selectedTypePosition = selectedType;
        this.selectedGunPosition = selectedGun;
        this.selectedGun = availableGuns[selectedGun];
    }

    /**
     * The simpleSave overloads commit synchronously and never refresh the cached fields.
     */
    public void simpleSave(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void simpleSave(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void simpleSave(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
