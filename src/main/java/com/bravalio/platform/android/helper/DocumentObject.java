package com.bravalio.platform.android.helper;

/**
 * Base of the help-system tree: a Menu or a Document, with its title, its parent Menu (null for
 * the main menu) and its position among its parent's sub objects.
 */
public class DocumentObject {
	/**
	 * "" until set, so getTitle gives null only after setTitle(null).
	 */
	private String title = "";
	/**
	 * null marks the main menu, so walking up through parents ends there.
	 */
	private Menu parentMenu = null;
	/**
	 * 0 until the parent sets it.
	 */
	private int siblingsNo = 0;

	/**
	 * article_id from the menu JSON, -1 when there is none.
	 */
	protected int articleId = -1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Menu getParentMenu() {
		return parentMenu;
	}

	public void setParentMenu(Menu parentMenu) {
		this.parentMenu = parentMenu;
	}

	public int getSiblingsNo() {
		return siblingsNo;
	}

	public void setSiblingsNo(int siblingsNo) {
		this.siblingsNo = siblingsNo;
	}
}
