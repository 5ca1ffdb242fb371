/*
 * Builds a share image and hands it to another app through an ACTION_SEND intent. Each static
 * create overload takes the image as a file path or a Bitmap, and fills in defaultShareText and
 * defaultShareLink when the text or link is omitted. shareToTimg and shareTo each prepare an
 * intent and start a BitmapShareTask. The task loads the image in the background when only a path
 * was given, and stamps it with a QR code of the link and a caption. It then writes the result as
 * a JPEG into IOUtils.TEMP_DIR and starts the activity with that file attached.
 */
package com.welsarex.zen.framework.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.github.sumimakito.awesomeqr.AwesomeQRCode;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class YHShare {
    private Context context;
    /**
     * The constructors set only one of shareImagePath and bitmap; the background task fills bitmap
     * from this path while bitmap is still null.
     */
    private String shareImagePath;
    private String shareText;

    private Bitmap bitmap;
    /**
     * When empty, the task adds no QR code and no caption to the image.
     */
    private String shareLink;

    private YHShare(Context context, String shareImagePath, String shareText, String shareLink) {
        this.context = context;
        this.shareImagePath = shareImagePath;
        this.shareText = shareText;
        this.shareLink = shareLink;
    }

    private YHShare(Context context, Bitmap bitmap, String shareText, String shareLink) {
        this.context = context;
        this.bitmap = bitmap;
        this.shareText = shareText;
        this.shareLink = shareLink;
    }

    public static YHShare create(Context context, String shareImagePath, String shareText, String shareLink) {
        return new YHShare(context, shareImagePath, shareText, shareLink);
    }

    public static YHShare create(Context context, Bitmap bitmap, String shareText) {
        return new YHShare(context, bitmap, shareText, defaultShareLink(context));
    }

    public static YHShare create(Context context, Bitmap bitmap, String shareText, String shareLink) {
        return new YHShare(context, bitmap, shareText, shareLink);
    }

    public static YHShare create(Context context, String shareImagePath) {
        return new YHShare(context, shareImagePath, defaultShareText(context), defaultShareLink(context));
    }

    public static YHShare create(Context context, Bitmap bitmap) {
        return new YHShare(context, bitmap, defaultShareText(context), defaultShareLink(context));
    }

    /**
     * Sends straight to a fixed component of another app, with no chooser, and copies the text
     * into the sms_body and Kdescription extras besides EXTRA_TEXT. If that component is absent,
     * startActivity throws and onPostExecute only prints the exception.
     */
    public void shareToTimg() {
        Intent intent = createShareIntent();

        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.putExtra("sms_body", shareText);
        intent.putExtra("Kdescription", shareText);

        new BitmapShareTask().execute(intent, false);
    }

    /**
     * Lets the user pick the target: the task wraps the intent in a chooser titled with share_to.
     */
    public void shareTo() {
        Intent intent = createShareIntent();
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to));
        new BitmapShareTask().execute(intent, true);
    }

    /**
     * Shared base for both share paths; EXTRA_STREAM is added only later, once the image file
     * exists. FLAG_ACTIVITY_NEW_TASK lets the context start an activity even when it is not an
     * Activity, and the read grant lets the receiver open the attached file.
     */
    private Intent createShareIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("image/*");
        return intent;
    }

    public static String defaultShareText(Context context) {
        return "我正在玩《" + context.getString(R.string.app_name) + "》,非常好玩,你也加入吧!";
    }

    /**
     * Uses the shareLink from the ad config when a config exists and its value is non-empty,
     * otherwise a fixed built-in link.
     */
    public static String defaultShareLink(Context context) {
        String shareLink = "http://openbox.mobilem.360.cn/index/d/sid/1816187";
        AdConfig config = AdConfigManager.getInstance(context).getAdConfig();
        if (config != null && !TextUtils.isEmpty(config.shareLink)) {
            shareLink = config.shareLink;
        }
        return shareLink;
    }

    /**
     * Does the image work off the UI thread; execute must receive the intent and then a Boolean
     * that chooses whether to wrap it in a chooser.
     */
    private class BitmapShareTask extends AsyncTask<Object, Object, Bitmap> {

        Intent intent;

        boolean createChooser;

        @Override
        protected Bitmap doInBackground(Object... params) {
            this.intent = (Intent) params[0];
            this.createChooser = (boolean) params[1];
            // A Bitmap given to create takes precedence over the path; a loaded image is stored in
            // the outer field, so a later share from the same instance reuses it.
            if (bitmap == null && !TextUtils.isEmpty(shareImagePath)) {
                bitmap = BitmapUtils.loadBitmap(context, shareImagePath);
            }

            Bitmap qr = null;
            String markText = null;
            if (!TextUtils.isEmpty(shareLink)) {
                // The QR code's size is a third of the image width, for example 300 on a 900 px
                // wide image, with margin 20.
                qr = new AwesomeQRCode.Renderer().contents(shareLink).size(bitmap.getWidth() / 3).margin(20).render();
                markText = context.getString(R.string.long_press_qr);
            }

            // Without a link, markText and qr stay null and createWatermark receives null for
            // both.
            return BitmapUtils.createWatermark(context, bitmap, markText, qr, Color.BLACK);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                String fileName;

                // Reuses the source file's name, and the substring keeps its leading slash so it
                // can be appended to TEMP_DIR; a Bitmap-only share gets a name such as
                // /<millis>.jpg instead.
                if (!TextUtils.isEmpty(shareImagePath)) {
                    fileName = shareImagePath.substring(shareImagePath.lastIndexOf("/"));
                } else {
                    fileName = "/" + System.currentTimeMillis() + ".jpg";
                }
                File file = new File(IOUtils.TEMP_DIR + fileName);

                OutputStream outputStream = new FileOutputStream(file);
                // Always JPEG at quality 80, whatever format the source file had.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.close();

                // A file Uri, covered by the read grant flag set in createShareIntent.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                if (createChooser) {
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
