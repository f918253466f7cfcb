/*
 * Keeps a language setting in Constant.attributeLang and mirrors it to attribute_lang.txt, so
 * getAttributeLanguageFromFile can read it back later. setAttributeLanguage picks the folder: an
 * app-named directory on external storage when storage is mounted and write permission is granted,
 * otherwise the activity's private files directory. It creates that folder if needed and makes
 * sure the file holds exactly the given language, deleting and rewriting it when the content
 * differs or is empty. The reader takes its folder from the caller, so it only finds the file when
 * given the folder the writer chose.
 */
package com.bravalio.platform.android.config;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.Locale;

public class XinydAttributeLanguage {

    /**
     * The writer and the reader both append this name to their folder path.
     */
    private static String fileName = "attribute_lang.txt";

    /**
     * Returns "" when the file is missing, is a directory, or reading throws; otherwise it returns
     * whatever readContentFromFile gives back.
     */
    public static String getAttributeLanguageFromFile(String dirPath) {
        String language = "";

        try {
            File langFile = new File(dirPath + "/" + fileName);
            if (langFile.exists() && !langFile.isDirectory()) {
                language = XinydFileUtils.readContentFromFile(langFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return language;
    }

    public static void setAttributeLanguage(String lang) {
        if (TextUtils.isEmpty(lang)) {
            // A null or empty lang falls back to the default locale's toString form, such as
            // "en_US".
            lang = Locale.getDefault().toString();
        }
        // The in-memory value is set before any file work, so it holds even when every file step
        // below fails.
        Constant.attributeLang = lang;

        String folderPath = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/downloads/"
                        + Constant.packageName + "/device";
                XinydUtils.logE("has storage permission, folderPath: " + folderPath);
            } else {
                folderPath = Constant.activity.getFilesDir().getAbsolutePath();
                XinydUtils.logE("no storage permission, folderPath: " + folderPath);
            }
        } else {
            folderPath = Constant.activity.getFilesDir().getAbsolutePath();
            XinydUtils.logE("no sd card, folderPath: " + folderPath);
        }

        if (!TextUtils.isEmpty(folderPath)) {
            boolean folderExists = false;
            File folderFile = new File(folderPath);
            if (!folderFile.exists()) {
                // mkdirs returns false if the folder appeared in the meantime, so isDirectory
                // serves as the fallback success check.
                folderExists = folderFile.mkdirs() || folderFile.isDirectory();
            } else {
                folderExists = folderFile.isDirectory();
            }

            if (folderExists) {
                File langFile = new File(folderPath + "/" + fileName);
                if (!langFile.exists()) {
                    try {
                        // The file is written only if createNewFile succeeds. A write exception is
                        // caught, and a file left empty is deleted and rewritten on a later call.
                        boolean isSuccess = langFile.createNewFile();
                        if (isSuccess) {
                            XinydFileUtils.writeContentToFile(langFile, lang, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Content is compared with lang exactly, so a stored "en_US" and a requested
                    // "en_us" count as different and trigger a rewrite.
                    String content = XinydFileUtils.readContentFromFile(langFile);
                    if (!TextUtils.isEmpty(content)) {
                        // A stale or empty file is deleted and the method recurses once to rewrite
                        // it; if the delete fails, the file is left as it is.
                        if (!content.equals(lang)) {
                            if (langFile.delete()) {
                                setAttributeLanguage(lang);
                            }
                        }
                    } else {
                        if (langFile.delete()) {
                            setAttributeLanguage(lang);
                        }
                    }
                }
            }
        }
    }
}
