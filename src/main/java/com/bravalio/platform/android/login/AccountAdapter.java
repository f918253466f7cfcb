/*
 * Backs the drop-down list of saved accounts on the login screen and keeps the selected-account
 * view in step with it. The user list from LoginManager is ordered so that index 0 is the chosen
 * account, shown in selectedAccountView and passed to ViewManager. The list rows show the
 * remaining accounts, so row position p maps to userList index p + 1. Tapping a row moves that
 * account to the front. Tapping its delete icon records the row and opens a confirmation view,
 * after which deleteUser removes the recorded account and refreshes.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.List;

import org.json.JSONObject;

public class AccountAdapter extends BaseAdapter {

	private Activity activity;
	private LoginManager loginManager;
	private ViewManager viewManager;
	private List<XinydUser> userList;
	private ListView listView;
	private TextView selectedAccountView;
	private ImageView expandListImage;
	/**
	 * Row index of the last delete-icon tap; deleteUser reads it, so it must run after that tap.
	 */
	private int deletePosition;

	AccountAdapter(Activity activity, LoginManager loginManager,
			ViewManager viewManager, ListView listView,
			TextView selectedAccountView, ImageView expandListImage) {
		this.activity = activity;
		this.loginManager = loginManager;
		this.viewManager = viewManager;
		this.selectedAccountView = selectedAccountView;
		this.expandListImage = expandListImage;
		this.listView = listView;
		// Loads the list and fills the views during construction, so every view passed in must
		// already exist.
		refreshListView();
	}

	void refreshListView() {
		userList = loginManager.getUserList();
		refresh();
	}

	private void refresh() {
		// With an empty list the selected-account view is left as it was.
		if (!userList.isEmpty()) {
			viewManager.setChooseAccount_user(userList.get(0));
			String tp_data = userList.get(0).getUserTpData();
			try {
				JSONObject jsonObject = new JSONObject(tp_data);
				// The nickname comes from the "nickname" key of the user's JSON third-party data
				// and is empty if that key is absent; if the data fails to parse, the previous
				// text stays.
				String nickName = jsonObject.optString("nickname", "");
				selectedAccountView.setText(nickName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Drawable drawable;
			String tp_type = userList.get(0).getUserTpType();
			// Icon by third-party type: anonymous gets the guest icon, google and fb get their own
			// icons, and email or any other type gets the generic account icon, drawn 80 dp
			// square.
			switch (tp_type) {
			case "anonymous":
				drawable = viewManager.getDrawableFromResource("guest_icon");
				break;
			case "google":
				drawable = viewManager.getDrawableFromResource("google_icon");
				break;
			case "fb":
				drawable = viewManager.getDrawableFromResource("facebook_icon");
				break;
			case "email":
				drawable = viewManager.getDrawableFromResource("account_icon");
				break;
			default:
				drawable = viewManager.getDrawableFromResource("account_icon");
				break;
			}
			drawable.setBounds(0, 0, viewManager.dp2px(80),
					viewManager.dp2px(80));
			selectedAccountView.setCompoundDrawables(drawable, null, null, null);
		}
		// Fewer than two users leaves no other accounts to list, so the expand arrow and the list
		// are hidden. Otherwise the height follows the row count at 160 dp per row: two users give
		// one row (160 dp), three give two rows (321 dp), and more are capped at 380 dp so the
		// list scrolls.
		if (userList.size() < 2) {
			expandListImage.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			expandListImage.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			if (userList.size() == 2) {
				params.height = viewManager.dp2px(160);
			} else if (userList.size() == 3) {
				params.height = viewManager.dp2px(321);
			} else {
				params.height = viewManager.dp2px(380);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One less than the list size, because index 0 is shown above the list rather than as a
		// row.
		return userList.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry at position itself, without the +1 offset that getView and the
		// listeners use.
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With no recycled view, the row is built in code: a full-size text view showing nickname
		// and icon, and a delete icon aligned to the right edge. Both are kept in a ViewHolder
		// stored as the row's tag.
		if (convertView == null) {

			final ViewHolder holder = new ViewHolder();

			RelativeLayout realtiveLayout = new RelativeLayout(activity);

			realtiveLayout.setLayoutParams(new AbsListView.LayoutParams(
					viewManager.dp2px(860), viewManager.dp2px(160)));

			TextView accountView = new TextView(activity);

			RelativeLayout.LayoutParams accountViewParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			realtiveLayout.addView(accountView, accountViewParam);

			accountView.setTextColor(Color.rgb(49, 49, 49));
			accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					viewManager.dp2px(40));
			accountView.setPadding(viewManager.dp2px(40), 0, 0, 0);
			accountView.setIncludeFontPadding(false);
			String tp_data = userList.get(position + 1).getUserTpData();
			try {
				JSONObject jsonObject = new JSONObject(tp_data);
				String nickName = jsonObject.optString("nickname", "");
				accountView.setText(nickName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			accountView.setBackgroundColor(Color.TRANSPARENT);
			accountView.setGravity(Gravity.CENTER_VERTICAL);

			holder.accountView = accountView;
			Drawable drawable;
			String tp_type = userList.get(position + 1).getUserTpType();

			switch (tp_type) {
			case "anonymous":
				drawable = viewManager.getDrawableFromResource("guest_icon");
				break;
			case "google":
				drawable = viewManager.getDrawableFromResource("google_icon");
				break;
			case "fb":
				drawable = viewManager.getDrawableFromResource("facebook_icon");
				break;
			case "email":
				drawable = viewManager.getDrawableFromResource("account_icon");
				break;
			default:
				drawable = viewManager.getDrawableFromResource("account_icon");
				break;
			}
			drawable.setBounds(0, 0, viewManager.dp2px(80),
					viewManager.dp2px(80));
			accountView.setCompoundDrawables(drawable, null, null, null);
			accountView.setCompoundDrawablePadding(viewManager.dp2px(30));

			ImageView deleteAccountImage = new ImageView(activity);
			deleteAccountImage.setPadding(viewManager.dp2px(16),
					viewManager.dp2px(16), viewManager.dp2px(16),
					viewManager.dp2px(16));
			deleteAccountImage.setImageDrawable(viewManager
					.getDrawableFromResource("delete_account_icon"));
			RelativeLayout.LayoutParams deleteAccountImageParam = new RelativeLayout.LayoutParams(
					viewManager.dp2px(64), viewManager.dp2px(64));
			deleteAccountImageParam.setMargins(0, 0, viewManager.dp2px(38), 0);
			deleteAccountImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			deleteAccountImageParam.addRule(RelativeLayout.CENTER_VERTICAL);

			holder.deleteAccountImage = deleteAccountImage;

			realtiveLayout.addView(deleteAccountImage, deleteAccountImageParam);

			realtiveLayout.setTag(holder);

			// Listeners capture the row position, so they are set again on every bind, here and in
			// the recycled branch.
			setListener(accountView, deleteAccountImage, position);

			return realtiveLayout;
		} else {
			// Recycled rows rebind only the nickname, icon and listeners; the padding and sizes
			// set at creation carry over.
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView accountView = holder.accountView;
			ImageView deleteAccountImage = holder.deleteAccountImage;

			String tp_data = userList.get(position + 1).getUserTpData();
			try {
				JSONObject jsonObject = new JSONObject(tp_data);
				String nickName = jsonObject.optString("nickname", "");
				accountView.setText(nickName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Drawable drawable;
			String tp_type = userList.get(position + 1).getUserTpType();

			switch (tp_type) {
			case "anonymous":
				drawable = viewManager.getDrawableFromResource("guest_icon");
				break;
			case "google":
				drawable = viewManager.getDrawableFromResource("google_icon");
				break;
			case "fb":
				drawable = viewManager.getDrawableFromResource("facebook_icon");
				break;
			case "email":
				drawable = viewManager.getDrawableFromResource("account_icon");
				break;
			default:
				drawable = viewManager.getDrawableFromResource("account_icon");
				break;
			}
			drawable.setBounds(0, 0, viewManager.dp2px(80),
					viewManager.dp2px(80));
			accountView.setCompoundDrawables(drawable, null, null, null);

			setListener(accountView, deleteAccountImage, position);

			return convertView;
		}
	}

	static class ViewHolder {
		TextView accountView;
		ImageView deleteAccountImage;
	}

	/**
	 * Removes the account through LoginManager and from the local list using the offset position,
	 * then refreshes so the heights and the chosen account update.
	 */
	void deleteUser() {
		loginManager.deleteUser(userList.get(deletePosition + 1).getUserID());
		userList.remove(deletePosition + 1);
		refresh();
	}

	private void setListener(TextView accountView,
			ImageView deleteAccountImage, final int position) {
		accountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XinydUser selectedUser = (XinydUser) userList
						.get(position + 1);
				viewManager.setChooseAccount_user(selectedUser);
				listView.setVisibility(View.GONE);
				// Inserting at 0 shifts the tapped entry from position + 1 to position + 2, and
				// that copy is then removed. For example, with [A, B, C] and a tap on row 1 (C),
				// the insert gives [C, A, B, C] and the removal gives [C, A, B], so the previous
				// choice A becomes the first row.
				userList.add(0, selectedUser);
				userList.remove(position + 2);
				String tp_data = userList.get(0).getUserTpData();
				try {
					JSONObject jsonObject = new JSONObject(tp_data);
					String nickName = jsonObject.optString("nickname", "");
					selectedAccountView.setText(nickName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Drawable drawable;
				String tp_type = userList.get(0).getUserTpType();
				switch (tp_type) {
				case "anonymous":
					drawable = viewManager
							.getDrawableFromResource("guest_icon");
					break;
				case "google":
					drawable = viewManager
							.getDrawableFromResource("google_icon");
					break;
				case "fb":
					drawable = viewManager
							.getDrawableFromResource("facebook_icon");
					break;
				case "email":
					drawable = viewManager
							.getDrawableFromResource("account_icon");
					break;
				default:
					drawable = viewManager
							.getDrawableFromResource("account_icon");
					break;
				}
				drawable.setBounds(0, 0, viewManager.dp2px(80),
						viewManager.dp2px(80));
				selectedAccountView.setCompoundDrawables(drawable, null, null,
						null);
				// Selecting a row changes only the order, not the count, so the list height is not
				// recomputed here.
				notifyDataSetChanged();
			}
		});

		deleteAccountImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion waits for the confirmation view; deleteUser later uses this position.
				deletePosition = position;
				viewManager
						.addView(ViewManager.ViewType.CONFIRM_DELETE_ACCOUNT);
			}
		});
	}
}
