/*
 * Stores a device identifier in Constant.deviceID and saves it to sys.bin with a check value from
 * XinydUtils.md5. getDeviceIDFromFile later reads it back and rejects a file whose check value
 * does not match. setDeviceID chooses its folder the same way the language setting does, writes a
 * new file when none exists, and deletes and rewrites the file when its stored ID differs or
 * cannot be parsed. printBinFile and readBinFile are the two ends of the file format: a leading
 * byte, then a writeUTF string holding the Base64 of the record after a per-character shift.
 * readBinFile undoes that shift, so the two mappings must stay exact inverses.
 */
package com.bravalio.platform.android.config;

import android.Manifest;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XinydDeviceID {

    /**
     * setDeviceID and getDeviceIDFromFile both append this name to their folder path.
     */
    private static String fileName = "sys.bin";
    /**
     * Suffix added to the ID before hashing. Writer and reader must use the same value, or every
     * stored file fails verification.
     */
    private static String addInfo = "xyddevicelog";

    public static void setDeviceID(String deviceID) {

        // A null or empty argument falls back to the system "android_id" setting, read through the
        // activity's content resolver.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = Settings.Secure.getString(Constant.activity.getContentResolver(), "android_id");
        }
        // Set before any file work, so it stays set even when saving fails.
        Constant.deviceID = deviceID;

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
                File idFile = new File(folderPath + "/" + fileName);
                if (!idFile.exists()) {
                    try {
                        boolean isSuccess = idFile.createNewFile();
                        if (isSuccess) {
                            String md5Str = XinydUtils.md5(deviceID + addInfo);
                            // The record is "<id>;<check>". An ID that itself contains ';' splits
                            // into more than two parts on read, so it is treated as malformed.
                            String idStr = deviceID + ";" + md5Str;
                            printBinFile(idFile.getAbsolutePath(), idStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // readBinFile returns "" after an IOException, so an unreadable file takes the
                    // last branch and is deleted and rewritten.
                    String idInfo = readBinFile(idFile.getAbsolutePath());

                    if (!TextUtils.isEmpty(idInfo)) {
                        String[] array = idInfo.split(";");
                        if (array.length == 2) {
                            // Only the stored ID is compared on this path; the check value is
                            // verified in getDeviceIDFromFile, not here.
                            String localID = array[0];

                            XinydUtils.logE("set deviceID: " + deviceID);
                            XinydUtils.logE("local deviceID: " + localID);

                            if (!localID.equals(deviceID) && idFile.delete()) {
                                // Recursing after delete writes a fresh file; if the delete fails,
                                // the existing file is left as it is.
                                setDeviceID(deviceID);
                            }
                        } else if (idFile.delete()) {
                            setDeviceID(deviceID);
                        }
                    } else if (idFile.delete()) {
                        setDeviceID(deviceID);
                    }
                }
            }
        }
    }

    /**
     * Returns the stored ID only when the file exists, splits into exactly two parts, and its
     * check value equals XinydUtils.md5(id + addInfo). A mismatched check deletes the file. Every
     * other failure returns "" and keeps the file.
     */
    public static String getDeviceIDFromFile(String dirPath) {
        String deviceID = "";

        try {
            File logFile = new File(dirPath + "/" + fileName);
            if (logFile.exists() && !logFile.isDirectory()) {
                try {
                    String idStr = readBinFile(logFile.getAbsolutePath());
                    if (!TextUtils.isEmpty(idStr)) {
                        String[] idInfo = idStr.split(";");
                        if (idInfo.length == 2) {
                            String recID = idInfo[0];
                            String encryID = idInfo[1];

                            String verifyEncryID = XinydUtils.md5(recID + addInfo);
                            if (verifyEncryID.equals(encryID)) {
                                deviceID = recID;
                            } else {
                                logFile.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("check data failed:" + e.getMessage());
                }
            } else {
                XinydUtils.logE("no device id file exists, file path:" + logFile.getAbsolutePath());
            }
        } catch (Exception e) {

        }

        return deviceID;
    }

    /**
     * Writes the marker byte 1, then the shifted, Base64-encoded record through writeUTF,
     * replacing any earlier content. Returns true only when the writes and the flush complete.
     * writeUTF rejects strings longer than 65535 encoded bytes with an IOException, which makes
     * this return false.
     */
    private static boolean printBinFile(String messagePath, String message) {
        boolean isSuccess = false;

        File messageFile = new File(messagePath);
        if (!messageFile.exists()) {
            try {
                messageFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (messageFile.exists()) {
            DataOutputStream dos = null;
            try {
                dos = new DataOutputStream(new FileOutputStream(messageFile));
                dos.writeByte(1);

                // shift digits and letters within their ranges before Base64 encoding
                char[] tmp = message.toCharArray();
                char[]retTmp = new char[tmp.length];
                // Each digit and ASCII letter is rotated within its own group, and any other
                // character, such as ';', is kept. For example, '0' (48) becomes '3', '7' (55)
                // becomes '0', 'A' (65) becomes 'G', 'U' (85) becomes 'A', 'a' (97) becomes 'j'
                // and 'r' (114) becomes 'a'.
                for (int i = 0; i < tmp.length; ++i) {
                    int c = tmp[i];
                    if (c >= 48 && c <= 54) {
                        //0-6
                        c += 3;
                    } else if (c >= 55 && c <= 57) {
                        //7-9
                        c -= 7;
                    } else if (c >= 65 && c <= 84) {
                        //A-T
                        c += 6;
                    } else if (c >= 85 && c <= 90) {
                        //U-Z
                        c -= 20;
                    } else if (c >= 97 && c <= 113) {
                        //a-q
                        c += 9;
                    } else if (c >= 114 && c <= 122) {
                        //r-z
                        c -= 17;
                    }
                    retTmp[i] = (char) c;
                }
                message = String.copyValueOf(retTmp);

                // getBytes here and new String in readBinFile both use the platform default
                // charset, so both ends must run with the same one.
                String editInfo = android.util.Base64.encodeToString(message.getBytes(), android.util.Base64.DEFAULT);
                dos.writeUTF(editInfo);
                dos.flush();

                isSuccess = true;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return isSuccess;
    }

    /**
     * Returns "" for a missing file or after an IOException; otherwise it returns the unshifted
     * record text. The leading byte is read and discarded without checking its value.
     */
    public static String readBinFile(String filePath) {
        String ret = "";
        File file = new File(filePath);
        if (!file.exists()) {
            return ret;
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(file));
            dis.readByte();

            byte[] tmp = android.util.Base64.decode(dis.readUTF(), android.util.Base64.DEFAULT);
            String tmpString = new String(tmp);

            // reverse the character shift applied in printBinFile
            char[] retTmp = tmpString.toCharArray();
            char[]tmp2 = new char[retTmp.length];
            for (int i = 0; i < retTmp.length; ++i) {
                int c = retTmp[i];
                // Each branch reverses one range from printBinFile: 'G' (71) returns to 'A' and
                // 'a' (97) to 'r'. Every digit and ASCII letter falls into exactly one range, so
                // the order of the checks does not change the result.
                if (c >= 51 && c <= 57) {
                    //3-9 -3
                    c -= 3;
                } else if (c >= 48 && c <= 50) {
                    //0-2 + 7
                    c += 7;
                } else if (c >= 71 && c <= 90) {
                    //G-Z - 6
                    c -= 6;
                } else if (c >= 65 && c <= 70) {
                    //A-F + 20
                    c += 20;
                } else if (c >= 106 && c <= 122) {
                    //j-z - 9
                    c -= 9;
                } else if (c >= 97 && c <= 105) {
                    //a-i + 17
                    c += 17;
                }
                tmp2[i] = (char) c;
            }
            ret = String.copyValueOf(tmp2);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The decoded record, ID included, is logged on every read.
        XinydUtils.logE("read bin file:" + filePath + " ,result: " + ret);
        return ret;
    }
}
