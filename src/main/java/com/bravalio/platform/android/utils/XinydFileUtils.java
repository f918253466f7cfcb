/*
 * Static file helpers for text files, a multipart upload and a small article cache. Text is read
 * as UTF-8 lines joined with "\n" and written with FileWriter, which uses the platform default
 * charset. Articles are cached as name + ".txt" in the app's external Downloads files directory,
 * or in an "Article" folder under internal files when that directory is unavailable. The sdcard
 * helpers take paths relative to the external storage root and return "" or false when storage is
 * not mounted, or when write permission is missing on Android M and up. Most errors are printed
 * and swallowed rather than thrown.
 */
package com.bravalio.platform.android.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class XinydFileUtils {
	/**
	 * 读文本文件里的内容
	 *
	 * @param fileName
	 * @return
	 */
	public static String readContentFromFile(File fileName) {
		// Lines are joined with "\n"; a line break at the very end of the file is not kept.
		StringBuilder sb = new StringBuilder();
		// On a missing file or read error the exception is printed and whatever was read so far is
		// returned, so a missing file gives "".
		try {
			InputStream instream = new FileInputStream(fileName);
			if (instream != null)
			{
				InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				boolean firstLine = true;
				// firstLine places "\n" before every line except the first, so a file "a\nb\n\n"
				// yields the lines "a", "b", "" and returns "a\nb\n".
				while ((line = buffreader.readLine()) != null) {
					if (!firstLine) {
						sb.append("\n");
					}
					sb.append(line);
					firstLine = false;
				}
				instream.close();
			}
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString() ;
	}

	/**
	 * 写文本文件的内容
	 *
	 * @param file
	 * @param content
	 * @param append
	 */
	public static void writeContentToFile(File file, String content, boolean append) {
		if (file==null) {
			XinydUtils.logE("file is null");
			return;
		}
		if (file.isDirectory()){
			XinydUtils.logE("传入的file是文件夹，而不是文件");
			return;
		}
		// A failed create is only printed; the write is still tried, and FileWriter can create the
		// file itself.
		if (file.exists()==false){
			XinydUtils.logE("file is not exist");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileWriter fileWriter = null;
		try {
			// With append false, any existing content is replaced.
			fileWriter = new FileWriter(file, append);
			fileWriter.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flushed and closed in finally, so the handle is released whether or not write threw.
			if (fileWriter != null) {
				try {
					fileWriter.flush();
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts params plus the file as one multipart/form-data body and returns the response text. It
	 * returns "param is empty" for an empty URL, a null file or null params, and "" when the
	 * request fails.
	 */
	public static String uploadFile(String srcUrl, File file, Map<String,String> params, String key) throws Exception
	{
		String ret = "";
		if (TextUtils.isEmpty(srcUrl)||file==null||params==null){
			ret="param is empty";
			return ret;
		}

		// device_id and game_id are written into the caller's own map when missing, so the map is
		// changed by the call.
		if (!params.containsKey("device_id")){
			params.put("device_id", Constant.deviceID);
		}
		if (!params.containsKey("game_id")){
			params.put("game_id", Constant.gameID+"");
		}
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
		try {
			String PREFIX = "--";
			String LINE_END = "\r\n";
			StringBuffer sb = new StringBuffer();
			// Each param becomes one part: "--boundary", a Content-Disposition line, a blank line,
			// then the value.
			for (String k:params.keySet()){
				sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"" + k + "\"\r\n");
				sb.append(LINE_END);//form中参数的值
				sb.append(params.get(k)+LINE_END);
			}
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			// The file part is named by key and always labelled text/plain, whatever the file
			// holds.
			sb.append("Content-Disposition: form-data; name=\"" + key
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END);
			sb.append("Content-Type: text/plain" + LINE_END);
			sb.append(LINE_END);
			byte[] headerInfo = sb.toString().getBytes("UTF-8");
			// The leading CRLF ends the file bytes, and "--boundary--" closes the body. With a
			// 36-character UUID this is 44 bytes.
			byte[] endInfo = (LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END)
					.getBytes("UTF-8");

			URL url = new URL(srcUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			// The exact body size is declared up front. For example, a 300-byte header, a
			// 1000-byte file and the 44-byte end give 1344.
			long total = headerInfo.length + file.length() + endInfo.length;
			conn.setRequestProperty("Content-Length", String.valueOf(total));
			conn.setDoOutput(true);

			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			out.write(headerInfo);

			byte[] buf = new byte[1024];
			int len=0;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			out.write(endInfo);
			in.close();
			out.close();
			// The response is read only after the body is fully sent. An HTTP error status makes
			// getInputStream throw, which is caught below, leaving ret as "".
			ret = XinydNetwork.readInputStream(conn.getInputStream());
			XinydUtils.logE("uploadFile response:" + ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean canFindArticleInLocal(String articleName){
		// Checks the same path that cacheDocumentContent writes to.
		File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS,"Article", articleName+".txt");
		return file.exists();
	}

	/**
	 * 获取缓存文件，外置存储不可用时退回到内部 files 目录，并在其下建 parentPath 文件夹
	 * @param action Environment.DIRECTORY_DOWNLOADS
	 * @param parentPath folder name, only used under the internal files directory
	 * @param fileName file name include type of file
	 * @return
	 */
	public static File getLocalFile(Context context, String action, String parentPath, String fileName){
		// getExternalFilesDir returns null when external storage is unavailable, which selects the
		// internal fallback.
		File dirFile = context.getExternalFilesDir(action);

		File dataFilesDir = context.getFilesDir();//data目录
		if (dirFile==null) {
			XinydUtils.logE("dirFile: "+dirFile);
			dirFile = dataFilesDir;
		}
		String dirPath = "";
		if (dirFile!=null){
			dirPath = dirFile.getAbsolutePath();
		}

		// parentPath is used only on the internal fallback. For example, "a.txt" maps to
		// <external>/Download/a.txt, or to <files>/Article/a.txt.
		if (dataFilesDir!=null && dirPath.equals(dataFilesDir.getAbsolutePath()))
		{
			dirPath = dirPath+"/"+parentPath;

			File hasParentFile = new File(dirPath);
			if (!hasParentFile.exists()){
				hasParentFile.mkdirs();
			}
			try{
				return new File(dirPath+"/"+fileName);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(dirPath)){
			try{
				return new File(dirPath+"/"+fileName);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		// Reached only when neither directory could be obtained.
		return null;
	}


	public static File getLocalFile(String action, String parentPath, String fileName){
		return getLocalFile(Constant.activity,action,parentPath,fileName);
	}

	/**
	 * 读sdcard
	 * @param path
	 * @return
     */
	public static String readSdcardFile(String path) {
		String ret = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if(sdCardExist) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				// The write permission gates reading too, so without it this returns "".
				boolean hasStoragePermission = XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (!hasStoragePermission){
					return "";
				}
			}
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			// A leading slash is added, so "x/y.txt" and "/x/y.txt" resolve to the same file.
			if (!path.startsWith("/")) path = "/"+path;
			String readPath = sdcardPath + path;
			XinydUtils.logE("readFile:"+readPath);
			File file = new File(sdcardPath + path);
			// A directory or missing path leaves ret as "".
			if (file.isFile()) {
				ret = XinydFileUtils.readContentFromFile(file);
			}
		}
		return ret;
	}

	/**
	 * 写sdcard file
	 * @param metrixParams
	 * @param path
     * @return
     */
	public static boolean writeSdcardFile(String metrixParams,String path){
		boolean ret = false;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if(sdCardExist){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				boolean hasStoragePermission = XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (!hasStoragePermission){
					return ret;
				}
			}
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			if (!path.startsWith("/")) path = "/"+path;
			String writePath = sdcardPath + path;
			XinydUtils.logE("writeFile:"+writePath);
			File file = new File(writePath);
			File parentFile = file.getParentFile();
			parentFile.mkdirs();//中间层级文件夹自动创建，已存在的不受影响
			XinydFileUtils.writeContentToFile(file,metrixParams,false);
			// True means the write was attempted; writeContentToFile does not report failure.
			ret = true;

		}
		return ret;
	}

	/**
	 * 删除sd卡文件
	 * @param path
	 * @return
     */
	public static boolean deleteSdcardFile(String path){
		boolean ret = false;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if(sdCardExist) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				boolean hasStoragePermission = XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (!hasStoragePermission){
					return ret;
				}
			}
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			if (!path.startsWith("/")) path = "/"+path;
			String deletePath = sdcardPath + path;
			XinydUtils.logE("deleteFile:"+deletePath);
			File file = new File(deletePath);
			// delete returns false for a missing file or a non-empty directory.
			ret = file.delete();
		}
		return ret;
	}


	public static void cacheDocumentContent(String articleName,String articleContent){
		try{
			File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS,"Article",articleName+".txt");
			XinydUtils.logE("write article in local path:"+localFile.getAbsolutePath());
			// The old copy is removed first; the write below uses append false in any case.
			if (localFile.exists()){
				localFile.delete();
			}
			XinydFileUtils.writeContentToFile(localFile, articleContent,false);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or an exception occurs, and "" for an empty file.
	 */
	public static String getContentFromFiles(String articleName){
		try {
			File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS,"Article",articleName+".txt");
			XinydUtils.logE("write article in local path:"+localFile.getAbsolutePath());
			if (localFile.exists()) {
				return XinydFileUtils.readContentFromFile(localFile);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
