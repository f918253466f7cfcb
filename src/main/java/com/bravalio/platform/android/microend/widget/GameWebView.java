/*
 * A full-screen WebView for game content that serves resource requests from local copies when it
 * can. Requests are looked up first in bundled assets under "static/", then in a download cache in
 * the app's external downloads folder, then over the network. A cache miss starts a background
 * download into a ".tmp" file, which is resumed with an HTTP Range header when the download was
 * cut off. The file is renamed to its final name only when it is complete. All cache paths are
 * checked against the cache directory before use, and a shared set keeps a second download of the
 * same file from starting.
 */
package com.bravalio.platform.android.microend.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.microend.JavaScriptCallNavite;
import com.bravalio.platform.android.microend.MicroEnd;
import com.bravalio.platform.android.microend.MicroEndUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class GameWebView extends WebView{
    
    private Activity mActivity;
    /**
     * Holds the cache paths whose download is in progress. It is synchronized because worker
     * threads remove entries while the WebView thread adds them.
     */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Extensions eligible for the download cache; they are matched against the text after the last
     * dot of the URL's last segment.
     */
    private static ArrayList<String> SUFFIX = new ArrayList<String>();
    static {
        SUFFIX.add("png");
        SUFFIX.add("mp3");
        SUFFIX.add("otf");
        SUFFIX.add("pvr");
        SUFFIX.add("dbbin");
    }
    
	public GameWebView(Context context) {
		super(context);
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		mActivity = (Activity) context;
		init();
	}

	private void init(){
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(0xff000000);
		setGameWebSettings();
		setGameWebViewClient();
		setGameWebChromeClient();
	}
	
	private void setGameWebSettings(){
		WebSettings mWebSettings = this.getSettings();
	     // 关闭webview中缩放按钮
	     mWebSettings.setSupportZoom(false);
	     // 设置是否以概览模式载入页面，即缩放页面至屏幕大小
	     mWebSettings.setLoadWithOverviewMode(true);
	     //网页宽度大于屏幕宽度，让双击有放大缩小的功能  
	     mWebSettings.setUseWideViewPort(true);
    	 //网页编码
    	 mWebSettings.setDefaultTextEncodingName("utf-8");
    	 //指定是否应该下载和显示页面上的图像资源
    	 mWebSettings.setLoadsImagesAutomatically(true);
    	 mWebSettings.setJavaScriptEnabled(true);
    	 mWebSettings.setSupportMultipleWindows(false);
    	 //设置是否允许JavaScript打开新窗口
    	 mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    	 //开启DOM storage API功能
    	 mWebSettings.setDomStorageEnabled(true);
    	 //设置是否允许访问文件
    	 mWebSettings.setAllowFileAccess(true);
    	 //设定用户多媒体资源是否需要用户手动操作才能播放
    	 mWebSettings.setMediaPlaybackRequiresUserGesture(false);
    	 //webview中文字的缩放比例
    	 mWebSettings.setTextZoom(100); // 百分比
    	 //允许访问URl
    	 mWebSettings.setAllowFileAccessFromFileURLs(true);
    	// setAllowUniversalAccessFromFileURLs is called by reflection with false, and any failure
    	// to find or invoke it is silently ignored.
    	try {  
			Class<?> clazz = mWebSettings.getClass();  
			Method method = clazz.getMethod(  
					"setAllowUniversalAccessFromFileURLs", boolean.class);  
			if (method != null) {  
				method.invoke(mWebSettings, false);  
		    }
	    } catch (Exception ex) {  
	    	
	    } 
    	 
    	 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
    		 // Remote debugging of page contents is turned on only when the app is built
    		 // debuggable.
    		 this.setWebContentsDebuggingEnabled((mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    	 }
    	 //设置js桥接
    	 this.addJavascriptInterface(new JavaScriptCallNavite(), "androidApp");
	}
	
	
	
	private void setGameWebViewClient(){
		this.setWebViewClient(new WebViewClient(){

			@Deprecated
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse wrr = null;
				String[] urlParams = url.split("/");
				String fileName = urlParams[urlParams.length-1];
				String[] fileNameParams = fileName.split("\\.");
				String fileSuffix = fileNameParams[fileNameParams.length-1];
				String filePath = url.replace(MicroEnd.rootPath, "");
        		if(SUFFIX.contains(fileSuffix)){
        			try {
        				MicroEnd.logE("from assets: " + url);
						wrr = loadFromAssets(filePath);
					} catch (Exception e) {
						// On a first miss, hasFileInCache returns false and starts a download, so
						// this request goes to the server and later requests can be served from
						// the cache.
						boolean hasFileInCache = hasFileInCache(url, filePath, fileName);
	          		  	if(hasFileInCache){
	          		  		MicroEnd.logE("from cache: " + url);
	          		  		try {
	          		  			wrr = loadFromCache(filePath);
	          		  		} catch (Exception e1) {
	          		  			XinydUtils.logE("cache error: " + url);
	          		  			wrr = super.shouldInterceptRequest(view, url);
	          		  		}
	          		  		
	          		  	}else{
	          		  		MicroEnd.logE("from server: " + url);
	          		  		wrr = super.shouldInterceptRequest(view, url);
	          		  	}
					}
        			
        		}else{
        			wrr = super.shouldInterceptRequest(view, url);
        		}
				return wrr;
			}
			
			
			@Override
	          public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				  WebResourceResponse wrr = null;
				  String url = request.getUrl().toString();
				  String[] urlParams = url.split("/");
				  String fileName = urlParams[urlParams.length-1];
				  String[] fileNameParams = fileName.split("\\.");
				  String fileSuffix = fileNameParams[fileNameParams.length-1];
				  String filePath = url.replace(MicroEnd.rootPath, "");
				  
				  try {
					wrr = loadFromAssets(filePath);
				} catch (Exception e) {
					if(SUFFIX.contains(fileSuffix)){
	          			boolean hasFileInCache = hasFileInCache(url, filePath, fileName);
	          		  if(hasFileInCache){
	          			  try {
	          		  			wrr = loadFromCache(filePath);
	          		  		} catch (Exception e1) {
	          		  			wrr = super.shouldInterceptRequest(view, request);
	          		  		}
	          		  }else{
	          			  try {
		                  		URL imageUrl = new URL(url);
							  	HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
		                  		InputStream inputStream = conn.getInputStream();
		                  		
		                  		wrr = new WebResourceResponse("*/*", "utf-8", inputStream);
		                  	} catch (Exception e1) {
							  	e1.printStackTrace();
							  	MicroEnd.logE("from server Exception: " + url);
								wrr = super.shouldInterceptRequest(view, request);
		                  	}
	          		  }
	          		  
	          	  	}else{
	          	  		wrr = super.shouldInterceptRequest(view, request);
	          	  	}
				}
				return wrr;
	          } 
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MicroEndUtils.writeLogToFile("----webview  onPageFinished------");
				
			}
		});
	}
	
	private void setGameWebChromeClient(){
		this.setWebChromeClient(new WebChromeClient(){
			//For Android > 5.0
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){
				// The chooser callback is stored in a shared static field so code outside this
				// view can complete it. Returning true tells the WebView that the chooser is
				// handled.
				MicroEnd.uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
		});
	}

	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// The picked image comes back to the activity's onActivityResult with this request code.
		mActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), 144257);
	}
	
	private WebResourceResponse loadFromAssets(String filePath) throws IOException {
	    WebResourceResponse wrr = null;
	    // AssetManager.open throws IOException when the asset is missing, which is what sends
	    // callers to the cache or network path.
	    InputStream is = mActivity.getBaseContext().getAssets().open("static/"+filePath);
        wrr = new WebResourceResponse("*/*", "utf-8", is);
	    return wrr;
    }
	
	private boolean hasFileInCache(final String url, final String filePath, final String fileName){
		boolean result = false;
        // The cache mirrors the URL path under the external downloads folder. isInCacheDir rejects
        // a filePath such as "../x" that would resolve outside it.
        final String fileSDCardPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/webview/cache/" + filePath;
        if (!isInCacheDir(fileSDCardPath)) {
            return false;
        }
        File file = new File(fileSDCardPath);
		// A complete file with a nonzero length counts as a hit; an empty file is downloaded
		// again.
		if (file.exists()&&file.length()>0) {
			result = true;
		}else{
			// add returns false when the path is already being downloaded, so no second thread
			// starts and the caller falls back.
			if(!DOWNLOADING.add(fileSDCardPath)){
				return result;
			}
			new Thread(new Runnable(){
                @Override
                public void run() {
                		try {
                      		URL imageUrl = new URL(url);
						  	HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                      	
                      	  File tmpFile = new File(fileSDCardPath + ".tmp");
                      	  long readLength = tmpFile.length();
                      	  // If a ".tmp" file exists, the download resumes from its length. For
                      	  // example, 1000 bytes already saved sends "bytes=1000-".
                      	  if(tmpFile.exists()){
                      		  RandomAccessFile breakFile = new RandomAccessFile(tmpFile, "rw");;
                      		  breakFile.seek(readLength);
                      		  conn.setRequestProperty("Range", "bytes=" + readLength + "-");
                      		  InputStream inputStream = conn.getInputStream();
                      		  
                      		  // A reply other than 206 carries the whole body. Truncating to 0
                      		  // also moves the file pointer back to 0, so the body overwrites from
                      		  // the start.
                      		  if(conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
                      			  breakFile.setLength(0);
                      		  }
                      		  saveBreakFile(inputStream, breakFile, tmpFile);
                      	  }else{
                      		  InputStream inputStream = conn.getInputStream();
                          	  saveFile(inputStream, filePath, fileName);
                      	  }

                      	  
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The in-progress mark is cleared even on failure, so a later request
							// can retry the download.
							DOWNLOADING.remove(fileSDCardPath);
						}
                }
            }).start();
		}
		return result;
	}
	
	
	
	private void saveBreakFile(InputStream is, RandomAccessFile breakFile, File tmpFile) {
	    
        try {
            // 4K的数据缓冲  
            byte[] bs = new byte[1024 * 4];
            // 读取到的数据长度  
            int len;
            // 输出的文件流
           while ((len = is.read(bs)) != -1) {
              breakFile.write(bs, 0, len);
            }
          
           // The final name is the tmp path with ".tmp" removed, so the file only becomes visible
           // to hasFileInCache once fully written.
           String completeFilePath = tmpFile.getAbsolutePath().replace(".tmp", "");
           File completeFile = new File(completeFilePath);
           tmpFile.renameTo(completeFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
        	try {
        		breakFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	
	
	 private void saveFile(InputStream is, String filePath, String fileName) {
		 // Nothing is written unless external storage is mounted.
		 boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		 if (sdCardExist) {
			 if (!isInCacheDir(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/webview/cache/" + filePath)) {
				 return;
			 }
			 String folderPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/webview/cache/"+filePath;
			 // Removing fileName from the full path leaves the parent folder, which is created
			 // when missing.
			 folderPath = folderPath.replace(fileName, "");
			 File folder = new File(folderPath);
			 //创建文件夹
	     	if(!folder.exists()){
	     	   	folder.mkdirs();//创建多层目录
	     		} 
              File file = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/webview/cache/" + filePath + ".tmp");
              // A fresh download is written only when no ".tmp" exists; an existing ".tmp" is left
              // for the resume path.
              if (!file.exists()) {
                   try {
                      	file.createNewFile();
                  	} catch (IOException e) {
                  		XinydUtils.logE("create image file failed:" + filePath);
                  }
                 FileOutputStream fos = null;
                  try {
                      fos = new FileOutputStream(file);
                      // 4K的数据缓冲
                      byte[] bs = new byte[1024 * 4];
                      // 读取到的数据长度
                      int len;
                      // 输出的文件流
                     while ((len = is.read(bs)) != -1) {
                        fos.write(bs, 0, len);
                      }
                    
                     File completeFile = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/webview/cache/" + filePath);
                     file.renameTo(completeFile);
                  } catch (Exception e) {
                      e.printStackTrace();
                  } finally{
                      try {
                          fos.flush();
                          fos.close();
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                  }
              }
          }
	    }
	
	
	
	
	private WebResourceResponse loadFromCache(String filePath) throws IOException {
	    WebResourceResponse wrr = null;
	    // Throws for a path outside the cache, and FileInputStream throws for a missing file;
	    // callers catch both and fall back.
	    String fileSDCardPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/webview/cache/" + filePath;
	    if (!isInCacheDir(fileSDCardPath)) {
	        throw new IOException("invalid cache path: " + filePath);
	    }
	    wrr = new WebResourceResponse("*/*", "utf-8", new FileInputStream(new File(fileSDCardPath)));
	    return wrr;
    }

	private static boolean isInCacheDir(String path) {
		try {
			// Canonical paths resolve ".." and symbolic links. The trailing separator keeps a
			// sibling folder such as "cache2" from matching the "cache" prefix.
			String base = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/webview/cache/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	

    @Override
    public void scrollTo(int x, int y) {
        // Any scroll request is pinned to the origin, so the game view never moves.
        super.scrollTo(0, 0);
    }
}
