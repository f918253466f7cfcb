/*
 * Parses one JSON node that has a "list" array into a Menu. Each child that has its own "list"
 * becomes a nested Menu and every other child becomes a Document, each linked to this parent along
 * with its index. A Menu whose title or article_id matches the configured helper target is stored
 * in Constant.targetDocumentObject, so a later matching Menu replaces an earlier one.
 */
package com.bravalio.platform.android.helper;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu extends DocumentObject {
	private ArrayList<DocumentObject> subObjects = null;

	public Menu(JSONObject json, Menu parentMenu, int siblingsNo) {
		setParentMenu(parentMenu);
		subObjects = new ArrayList<DocumentObject>();
		String temp = json.optString("desc","");
		setTitle(temp);
		XinydUtils.logE("temp: " + temp);
		if (!TextUtils.isEmpty(temp)) {
			if (temp.equals(Constant.helperTargetTiele)) {
				Constant.targetDocumentObject = this;
			}
			
		}
		// A missing article_id gives -1, which skips the target-id check.
		articleId = json.optInt("article_id", -1);
		if (articleId != -1) {
			if (articleId == Constant.helperTargetId) {
				Constant.targetDocumentObject = this;
			}
		}

		JSONArray tempArray = json.optJSONArray("list");	
		XinydUtils.logE("tempArray.length() : " + (tempArray == null ? 0 : tempArray.length()));
		setSiblingsNo(siblingsNo);
		// A node without a "list" array is rejected, but the title, id and target assignments
		// above have already taken effect.
		if (tempArray == null) {
			throw new IllegalArgumentException("参数错误");
		}
		for (int i = 0; i < tempArray.length(); i++) {
			// A child that fails to parse is printed and skipped; later siblings still receive
			// their JSON index i.
			try {
				JSONObject tempJson = tempArray.optJSONObject(i);

				if (tempJson.optJSONArray("list") != null) {

					subObjects.add(new Menu(tempJson, this, i));

				} else {
					subObjects.add(new Document(tempJson, this, i));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public ArrayList<DocumentObject> getSubObjects() {
		return subObjects;
	}

}
