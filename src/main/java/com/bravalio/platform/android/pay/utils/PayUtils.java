/*
 * Helpers for the pay screens: turning small JSON objects into maps, caching pay-method icons as
 * PNG files under pay/image/ in the app's external Downloads directory, looking up translated
 * words, and scaling layout sizes to the screen. downloadPayIcon fetches an icon on a worker
 * thread, saveImage writes it, and getPayIcon reads the same path back. The size helpers scale
 * against a 1920 by 1080 layout.
 */
package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayTranslation;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PayUtils {
    /** 
    * @Description: json 转换为 HashMap, {"all":2,"CN":4}
    */
    public static HashMap<String, Integer> jsonToHashMap(JSONObject json){
        HashMap<String, Integer> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            int value = json.optInt(key);
            map.put(key,value);
        }
        return map;
    }

    /**
     * @Description: json 转换为 HashMap， 然后进行 value 与 key 转换，比如 {"CHINA":"CN"} 转换为 {"CN":"CHINA"}
     */
    public static HashMap<String, String> valueTokeyConversion(JSONObject json){
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.optString(key);
            map.put(value, key);
        }
        return map;
    }

    /**
     * The cached "<iconName>.png" that downloadPayIcon writes, or null when it is missing or
     * external storage is unavailable.
     */
    public static Drawable getPayIcon(String iconName) {
        File cacheDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return cacheDir == null ? null : XinydPictureUtils.getDrawable(cacheDir.getAbsolutePath() + "/pay/image/", iconName + ".png");
    }

    /**
     * Skips the download when the name is empty or a non-empty file is already cached. Otherwise a
     * worker thread fetches the icon from payPlatformURL, tries once and then up to three more
     * times, and stops at the first attempt that saves without an exception. After four failures
     * it shows the unknown_error message.
     */
    public static void downloadPayIcon(final String iconName) {
        if(!TextUtils.isEmpty(iconName)) {
            String imageSDCardPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/" + iconName + ".png";
            File file = new File(imageSDCardPath);
            if (!file.exists()||file.length()<=0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = Constant.payPlatformURL + "assets/img/pay_method_img/" + iconName + ".png";
                        XinydUtils.logE("下载图片路径为：" + url);
                        try {
                            URL imageUrl = new URL(url);
                            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                            InputStream inputStream = conn.getInputStream();
                            PayUtils.saveImage(inputStream, iconName);
                            return ;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < 3; i++) {
                            try {
                                URL imageUrl = new URL(url);
                                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                                InputStream inputStream = conn.getInputStream();
                                PayUtils.saveImage(inputStream, iconName);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("unknown_error"));
                    }
                }).start();
            }
        }
    }

    public static void saveImage(InputStream is, String name) {
        // Nothing is written unless external storage is mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File images = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/");
            if (!images.exists()) {
                images.mkdirs();
            }
            File file = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/" + name + ".png");
            // An existing non-empty file is never rewritten.
            if (!file.exists() || file.length() <= 0) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    XinydUtils.logE("create image file failed:" + name);
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The stream is decoded into a Bitmap and re-encoded as PNG rather than copied
                // byte for byte.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Looks up the key in the table for Constant.language. When that word is empty or missing, it
     * uses the en_EN table instead. If a lookup throws, for example because the language has no
     * table, the key itself is returned without trying en_EN.
     */
    public static String getWords(String key){
        String word = "";
        try{
            word = PayTranslation.payWords.get(Constant.language).get(key);
            if(TextUtils.isEmpty(word)) {
                word = PayTranslation.payWords.get("en_EN").get(key);
            }
        }
        catch(Exception e){
            word = key;
        }
        return word;
    }
    
     /**
      * Scales a width given for a 1920-wide layout. The base is the display width in landscape,
      * the display height in portrait, and 1920 (scale 1) for any other orientation. For example,
      * a base of 960 gives a scale of 0.5, so 300 becomes 150; the int cast drops fractions.
      */
     public static int getPXWidth(Activity activity, int width) {
        int screenChargeWidth;
        WindowManager wm = activity.getWindowManager();
        Configuration mConfiguration = Constant.activity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            screenChargeWidth = wm.getDefaultDisplay().getWidth();

        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            screenChargeWidth = wm.getDefaultDisplay().getHeight();
        } else {
            screenChargeWidth = 1920;
        }
        float scale = screenChargeWidth / 1920f;
        int pxWidth = (int) (width * scale);
        return pxWidth;
    }
    
    /**
     * Same scheme for heights against 1080: the display height in landscape, the width in
     * portrait, and 1080 otherwise. For example, a base of 540 gives a scale of 0.5, so 200
     * becomes 100.
     */
    public static int getPXHeight(Activity activity, int height) {
        int screenHeight;
        WindowManager wm = activity.getWindowManager();
        Configuration mConfiguration = Constant.activity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            // 横屏
            screenHeight = wm.getDefaultDisplay().getHeight();

        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            // 竖屏
            screenHeight = wm.getDefaultDisplay().getWidth();
        } else {
            // 默认横屏
            screenHeight = 1080;
        }
        float scale = screenHeight / 1080f;
        int pxHeight = (int) (height * scale);
        return pxHeight;
    }
}
