/*
 * Holds one help article node parsed from JSON and renders its content into a TextView, including
 * images fetched from the network. The constructor records id, title, version and article id, and
 * registers itself as Constant.targetDocumentObject when the title or article id matches the
 * configured target. showContent binds a view and activity, then either redraws the ready text and
 * image spans or shows a loading text and starts loading. Loading reads a local cache when its
 * version matches, otherwise fetches and caches from the server. Then setImageString splits the
 * content at image markers on a background thread, shows placeholders, downloads and scales each
 * image, and lets setTextAndImage draw the final text. All view updates go through runOnUiThread,
 * while the loaded fields are shared between the UI and worker threads.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Document extends DocumentObject {
	private String documentId = "";
	private String version = "";
	private String documentContent = "";
	private String type = "";

	/**
	 * The most recent view passed to showContent; background loads write to whichever view is
	 * stored here when they finish.
	 */
	private TextView lastCachedTextView = null;
	private String loadingString = "";
	/**
	 * Once loading finishes this holds one span per image marker, while texts holds one more entry
	 * than the marker count. Both stay null for content without markers.
	 */
	private ArrayList<SpannableString> imageStrings = null;
	private ArrayList<String> texts = null;

	private Activity mActivity = null;

	/**
	 * Set before the worker thread starts and cleared in its finally block, so a second call
	 * during a running parse does nothing.
	 */
	private boolean isSettingImageString = false;

	private int articleId;

	/**
	 * 
	 * @param jsonObject
	 *            包含document相关信息
	 * @param father
	 *            父menu
	 * @param siblingsNo
	 *            与兄弟menu中相对位置
	 */
	public Document(JSONObject jsonObject, Menu father, int siblingsNo) {
		this.setParentMenu(father);
		String temp = jsonObject.optString("title", "");
		this.setTitle(temp);
		documentId = jsonObject.optString("id", "");
		XinydUtils.logE("documentId: " + documentId);
		if (!TextUtils.isEmpty(temp)
				&& temp.equals(Constant.helperTargetTiele)) {
			Constant.targetDocumentObject = this;
		}
		
		// The default -1 means a missing article_id never matches the target, even if the target
		// id is -1.
		articleId = jsonObject.optInt("article_id", -1);
		if (articleId != -1 && articleId == Constant.helperTargetId) {
			Constant.targetDocumentObject = this;
		}
		
		version = jsonObject.optString("version", "");
		this.setSiblingsNo(siblingsNo);
		loadingString = XinydUtils.getMessage("loading");
	}

	public int getArticleId() {
		return articleId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public String getVersion() {
		return version;
	}

	public void setDocumentContent(String content) {
		documentContent = content;
	}

	public String getType() {
		return type;
	}

	private void setContent() {
		// The cache key includes the language, e.g. article 12 with language "en" gives
		// help_system_article_12_en.
		String articleName = "help_system_article_" + articleId + "_" + Constant.language;
		if (XinydFileUtils.canFindArticleInLocal(articleName)) {
			// 如果本地有缓存
			String res = XinydFileUtils.getContentFromFiles(articleName);

			try {
				// The cached text is the full server reply: help_system_content is a string
				// holding a JSON array, whose first object carries version, content and type.
				String contentString = new JSONObject(res).optString("help_system_content", "");
				JSONObject tempJSON = new JSONArray(contentString).optJSONObject(0);
				String versionLocal = tempJSON.optString("version", "-1");
				// A missing local version defaults to "-1", which differs from any real server
				// version and forces a network fetch.
				if (versionLocal.equals(version)) {
					// 如果本地版本号等于源版本号,数据从本地取
					XinydUtils.logE("本地有缓存,version未改变");
					documentContent = tempJSON.optString("content", "");

					type = tempJSON.optString("type", "");
					// Drops the first three characters when '?' or '!' appears anywhere, e.g.
					// "ab?News" becomes "News".
					if (type.contains("?") || type.contains("!")) {
						type = type.substring(3);
					}
					// The title view belongs to the activity and may only be touched on the UI
					// thread.
					if (mActivity instanceof GameHelperDocumentActivity) {
						mActivity.runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
								((GameHelperDocumentActivity) mActivity)
										.getTitleText().setText(type);
							}
						});
					}

					setImageString();
				} else {
					// 如果本地版本号不等于源版本号,数据从网络上取
					XinydUtils.logE("本地有缓存,version改变");
					setContentFromWeb(articleName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 如果本地无缓存,数据从网络上取
			XinydUtils.logE("本地无缓存");
			setContentFromWeb(articleName);
		}
	}

	/**
	 * 从网络上取content
	 * 
	 * @param articleName
	 */
	private void setContentFromWeb(final String articleName) {
		new Thread() {
			public void run() {
				try {
					// Asks for this one document by id, e.g. ids = ["42"].
					HashMap<String, String> params = new HashMap<String, String>();
					JSONArray temp = new JSONArray();
					temp.put(documentId);
					params.put("ids", temp.toString());
					String res = XinydNetwork.makeRequest(
							Constant.platformURL, params,
							"get_content_of_help_system");
					XinydUtils.logE("get_content_of_help_system: " + res);
					JSONObject json = new JSONObject(res);
					int errorCode = json.optInt("error_code", -1);
					// Only error code 0 refreshes the cache and the content; otherwise the old
					// content is kept.
					if (errorCode == 0) {
						// 缓存文档内容到本地
						XinydFileUtils.cacheDocumentContent(articleName, res);
						String contentString = json.optString("help_system_content", "");
						JSONObject tempJSON = new JSONArray(contentString).optJSONObject(0);
						documentContent = tempJSON.optString("content", "");

						type = tempJSON.optString("type", "");
						if (type.contains("?") || type.contains("!")) {
							type = type.substring(3);
						}
						
						if (mActivity instanceof GameHelperDocumentActivity) {
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									((GameHelperDocumentActivity) mActivity)
											.getTitleText().setText(type);
								}
							});
						}
					}
					// Runs for any reply that parses, so content already held is still shown after
					// a server error.
					setImageString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 重点：把所有文本一段一段分开<br>
	 * 如"这里是一段话[image]{...}这里是另一段话"
	 * 会分成两段即"这里是一段话"和"这里是另一段话",同时将imageURL保存为
	 * "[image]{...}"
	 */
	private void setImageString() {
		if (!isSettingImageString) {
			isSettingImageString = true;
			new Thread() {
				public void run() {
					try {
						// Works on a local copy, because the loop below shortens the string as it
						// goes.
						String content = documentContent;
						int temp = content.indexOf("[image]");
						if (temp == -1) {
							XinydUtils.logE("document has no image");
							setTextToTextView(content);
						} else {
							XinydUtils.logE("document have image");
							ArrayList<String> imageUrls = new ArrayList<String>();
							texts = new ArrayList<String>();
							// Splits the text into n+1 texts around n image markers. Each marker
							// runs from "[image]" to the next "}". A marker with no "}" after it
							// stops the splitting, and the rest is kept as plain text.
							while (temp != -1) {
								if (content.indexOf("}", temp) == -1) {
									break;
								}
								texts.add(content.substring(0, temp));
								content = content.substring(temp);
								int j = content.indexOf("}");
								imageUrls.add(content.substring(0, j + 1));
								content = content.substring(j + 1);
								temp = content.indexOf("[image]");
							}
							texts.add(content);

							// 首先显示文本和待加载图片标示
							setTextAndTempImage(imageUrls.size());

							// 根据图片URL集合将内容显示到屏幕
							ArrayList<URL> urls = getUrls(imageUrls);
							// Images are fetched only when every marker gave a URL entry. Entries
							// that are null add an empty span, which keeps imageStrings as long
							// as the markers.
							if (urls.size() == imageUrls.size()) {
								imageStrings = new ArrayList<SpannableString>();
								for (URL url : urls) {
									// Entries that are null or that encoding rejects become empty
									// spans, so an image position is never skipped.
									url = url != null ? CodeChinese(url) : null;
									if (url != null) {
										try {
											HttpURLConnection conn = (HttpURLConnection) url
													.openConnection();

											// Only the connect timeout is set here.
											conn.setConnectTimeout(10000);
											conn.setRequestMethod("GET");
											conn.connect();

											InputStream iStream = conn
													.getInputStream();
											Bitmap bitmap = BitmapFactory
													.decodeStream(iStream);
											if (bitmap != null) {
												ImageSpan imageSpan = new ImageSpan(
														mActivity,
														largerBitmap(bitmap));
												// The span covers all five characters of "[pic]", so
												// the image replaces that text when drawn.
												SpannableString bitmapSpannable = new SpannableString(
														"[pic]");
												bitmapSpannable.setSpan(
														imageSpan, 0, 5,
														Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
												imageStrings
														.add(bitmapSpannable);
											} else {
												imageStrings
														.add(new SpannableString(
																""));
											}
										} catch (Exception e) {
											e.printStackTrace();
											imageStrings
													.add(new SpannableString(""));
										}
									} else {
										imageStrings
												.add(new SpannableString(""));
									}
								}
								// 重新布置屏幕显示内容
								setTextAndImage();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						isSettingImageString = false;
					}
				};

			}.start();
		}
	}

	/**
	 * Returns null for null or empty input, otherwise one entry per marker in order.
	 */
	private ArrayList<URL> getUrls(ArrayList<String> array) {
		ArrayList<URL> urls = null;
		if (array != null && array.size() != 0) {
			urls = new ArrayList<URL>();
			for (String s : array) {
				String temp = "";
				if (s.length() > 9) {
					temp = s.substring(8, s.length() - 1);
				}
				try {
					urls.add(new URL(temp));
				} catch (Exception e) {
					e.printStackTrace();
					urls.add(null);
				}
			}
		}
		return urls;
	}

	/**
	 * A null view does nothing; a null activity keeps the previously stored one.
	 */
	public void showContent(Activity activity, final TextView textView) {
		if (textView != null) {
			this.lastCachedTextView = textView;
			if (activity != null) {
				mActivity = activity;
			}

			if (mActivity instanceof GameHelperDocumentActivity) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						((GameHelperDocumentActivity) mActivity)
								.getTitleText().setText(type);
					}
				});
			}

			// Content without markers never sets texts or imageStrings, so each call re-parses
			// documentContent. Content is fetched only while documentContent is empty.
			if (imageStrings == null || texts == null) {
				// 没有图片内容
				setTextToTextView(loadingString);
				if (TextUtils.isEmpty(documentContent)) {
					setContent();
				} else {
					setImageString();
				}
			} else {
				// 有图片内容
				setTextAndImage();
			}
		}
	}

	/**
	 * 设置只有文字没有图片情况下的text<br>
	 * *** 会在UI线程中改变lastCachedTextView的内容
	 */
	private void setTextToTextView(final CharSequence cs) {
		try {
			// Without an activity the text is set directly on the calling thread.
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (lastCachedTextView != null) {
							lastCachedTextView.setText(cs);
						}
					}
				});
			} else {
				if (lastCachedTextView != null) {
					lastCachedTextView.setText(cs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文字和loading标示<br>
	 * *** 会在UI线程中改变lastCachedTextView的内容
	 * 
	 * @param imageCount
	 *            图片数量
	 */
	private void setTextAndTempImage(final int imageCount) {
		// With no text parts only the loading text is shown.
		if (texts == null || texts.size() == 0) {
			setTextToTextView(loadingString);
		} else {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// The placeholder image is looked up by name in
							// Constant.resPackageName.
							Bitmap loadingPic = BitmapFactory.decodeResource(
									mActivity.getResources(), mActivity
											.getResources().getIdentifier(
													"document_loading",
													"drawable",
													Constant.resPackageName));

							// 将第一部分文字显示到lastCachedTextView
							setTextToTextView(texts.get(0));

							// 将图片加载过程中的标示图片drawable转为ImageSpan
							ImageSpan imageSpan = new ImageSpan(mActivity,
									loadingPic);
							SpannableString bitmapSpannable = new SpannableString(
									"[pic]");
							bitmapSpannable.setSpan(imageSpan, 0, 5,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							XinydUtils.logE("text size:" + texts.size() + ",image count:" + imageCount);
							// 将第二部分后的文字+加载图片ImageSpan显示到lastCachedTextView
							for (int i = 1; i < texts.size(); i++) {
								XinydUtils.logE("i = :" + i);
								if (lastCachedTextView != null) {
									// With n markers fully parsed, texts holds n+1 parts and the
									// test is true for every i from 1. Example: 3 parts and 2
									// images give 3-2=1, so a placeholder precedes parts 1 and 2.
									if ((texts.size() - imageCount <= i)) {
										lastCachedTextView
												.append(bitmapSpannable);
										XinydUtils.logE("add loading pic i=" + i);
									}
									lastCachedTextView.append(texts.get(i));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							setTextToTextView(loadingString);
						}
					}
				});
			}
		}
	}

	/**
	 * 用加载完成的图片将图片标示替换掉<br>
	 * *** 会在UI线程中改变lastCachedTextView的内容
	 */
	private void setTextAndImage() {
		if (imageStrings == null || texts == null || texts.size() == 0) {
			setTextToTextView(loadingString);
		} else {
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int textCount = texts.size();
						int imageCount = imageStrings.size();
						
						try {

							// 将第一部分文字显示到lastCachedTextView
							setTextToTextView(texts.get(0));

							// 将第二部分后的文字+图片ImageSpan显示到lastCachedTextView
							for (int i = 0; i < imageStrings.size(); i++) {
								if (lastCachedTextView != null) {
									lastCachedTextView
											.append(imageStrings.get(i));
									lastCachedTextView.append(texts.get(i + 1));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * 将图片缩放到屏幕宽度的0.8倍
	 * 
	 * @param bitmap
	 * @return 缩放后的bitmap
	 */
	private Bitmap largerBitmap(Bitmap bitmap) {
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenW = display.getWidth();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		XinydUtils.logE("screenW: " + (float) (screenW * 0.5f));
		XinydUtils.logE("bitmapWidth: " + bitmapWidth);

		// One factor on both axes makes the width 80% of the screen and keeps the aspect ratio,
		// enlarging small images too. Example: screen 1080 and image 432 wide give 864/432 = 2.0.
		float scale = (float) (screenW * 0.8f) / bitmapWidth;
		XinydUtils.logE("scale: " + scale);

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
				matrix, true);
	}

	private URL CodeChinese(URL url) {
		String urlStr = url.toString();
		// Matches any character in the Unicode range U+4E00 to U+9FA5.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(urlStr);
		URL result = null;
		if (m.find()) {// 替换中文
			try {
				// Only the part after the last "/" is UTF-8 percent-encoded, and every occurrence
				// of that text in the URL is replaced. Characters in earlier segments stay as they
				// are.
				String[] urlParams = urlStr.split("/");
				String chinese = urlParams[urlParams.length - 1];
				String temp = URLEncoder.encode(chinese, "UTF-8");
				urlStr = urlStr.replace(chinese, temp);
				XinydUtils.logE("encode chinese url : " + urlStr);
				result = new URL(urlStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If encoding or parsing fails, this becomes null and the caller adds an empty span;
			// URLs without a match are returned unchanged.
			url = result;
		}
		return url;
	}

}
