/*
 * Lets the user log in with one of the stored accounts or switch to another login page. The arrow
 * button builds a dropdown once from AccountManager's account list. Picking a row sets
 * selectAccount, and the login button stores that account in AccountManager and DataCache before
 * moving to BlackDialogPage. Each row's delete button asks for confirmation, then removes the
 * account and keeps data, the adapter, the current account and the selection in step.
 */
package com.cyrorel.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginChangePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View buttonClose;
	private ImageView buttonVersion;
	/**
	 * Counts logo taps. Taps one to three raise it to 3, and the fourth finds it at 3, resets it
	 * to 0 and shows the version alert, so every fourth tap shows it.
	 */
	private int buttonVersionClickCount;
	private View layoutAccount;
	private TextView textAccount;
	
	private ImageView buttonPopup; 
	private View buttonLogin;
	private View buttonLoginOther;
	private ListView listView;
	private SimpleAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * One map per account under the key account, built in the order of
	 * AccountManager.getAccountList().getAll(). Row positions index both lists, so a removal must
	 * hit both at the same index.
	 */
	private List<Map<String, String>> data;
	
	private Account selectAccount;	
	private int popupWidth;
	/**
	 * Set on the first successful initPopupWindow; later taps reuse the same popup, data and
	 * adapter instead of rebuilding them.
	 */
	private boolean isCreate;	
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("login_change_activity");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		
		buttonVersion = (ImageView)findViewById(Res.getViewId("login_button_version"));
		buttonVersion.setImageResource(getDrawableId("logo"));
		buttonVersion.setOnClickListener(this);
		
		layoutAccount = findViewById(Res.getViewId("login_change_layout_account"));
		textAccount = (TextView)findViewById(Res.getViewId("login_change_text_account"));
		
		buttonPopup = (ImageView)findViewById(Res.getViewId("login_change_button_popup"));
		buttonPopup.setOnClickListener(this);
		buttonLogin = findViewById(Res.getViewId("login_change_button"));
		buttonLogin.setOnClickListener(this);
		buttonLoginOther = findViewById(Res.getViewId("login_change_button_other"));
		buttonLoginOther.setOnClickListener(this);
		
		// Only common and random accounts are preselected. Any other type, such as type.facebook
		// or type.google set by the other login classes, leaves the text empty and selectAccount
		// null.
		Account account = AccountManager.getCurrentAccount();
		
		if (account != null) {
			String type = account.getType();
			if (type.equals("type.common") || type.equals("type.random")) {
				textAccount.setText(AccountManager.getCurrentAccount().getAccount());
				selectAccount = account;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			// Closing reports code 0 for action.login with null values through DataCache, where
			// the login classes report 1 on success.
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
		} else if (v.equals(buttonVersion)) {
			if (buttonVersionClickCount < 3) {
				buttonVersionClickCount++;
			} else {
				buttonVersionClickCount = 0;
				AlertUtil.show(getContext(), "version: 2024.09.10");
			}
		} else if (v.equals(buttonPopup)) {
			// initPopupWindow must run before showPopup, which uses popupWindow. Both return early
			// on an empty account list, so the popup is not touched then.
			initPopupWindow();
			showPopup();
		} else if (v.equals(buttonLogin)) {
			if (selectAccount != null) {
				AccountManager.setAccount(selectAccount);
				// This BlackDialogAccount carries only the account, with no user name, id or token
				// of the kind the Facebook and Google flows set.
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = selectAccount;
				getPageManager().forward(BlackDialogPage.class);
				getPageManager().clearAllPageStack();
			}
		} else if (v.equals(buttonLoginOther)) {
			getPageManager().forward(LoginMainPage.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes getAll() directly; this holds because data is built in that order
		// and trimmed at the same index on delete.
		dismissPopup();
		
		Account account = AccountManager.getAccountList().getAll().get(position);		
		textAccount.setText(account.getAccount());
		selectAccount = account;
	}	
	
	private void showPopup() {
		if (0 == AccountManager.getAccountList().length()) {
			return;
		}
		
		popupWindow.showAsDropDown(layoutAccount);
		buttonPopup.setImageResource(Res.getDrawableId("popup2"));
	}
	
	private void dismissPopup() {
		popupWindow.dismiss();
	}
	
	/**
	 * Random accounts are shown as the login_text_random_account string, a space and the account
	 * name; all others show the name alone.
	 */
	private void initDatas() {
		data = new ArrayList<Map<String, String>>();

		for (Account account : AccountManager.getAccountList().getAll()) {
			Map<String, String> item = new HashMap<String, String>();
			
			if (account.getType().equals("type.random")) {
				item.put("account", Res.getString("login_text_random_account") + " " + account.getAccount());
			} else {
				item.put("account", account.getAccount());
			}
			data.add(item);
		}
	}
	
	private void initPopupWindow() {
		// Returns without building when there are no accounts and leaves isCreate false, so a
		// later tap can still build the popup.
		if (0 == AccountManager.getAccountList().length()) {
			return;
		}
		if (isCreate) {
			return;	
		}
		
		isCreate = true;
		initDatas();
		
		View contentView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
		listView = contentView.findViewById(Res.getViewId("login_popup_listview"));
		listView.setOnItemClickListener(this);

		popupWidth = layoutAccount.getWidth();
		// The popup is focusable and outside touches dismiss it; the transparent background
		// drawable is set alongside so that this dismissal works.
		popupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Runs however the popup closes, whether by a row tap, the delete button or an outside
		// touch, and restores the arrow image.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				buttonPopup.setImageResource(Res.getDrawableId("popup1"));
			}
		});		
		
		int resource = Res.getLayoutId("login_popup_item");
		String[] from = {"account"};
		int[] to = {Res.getViewId("login_popup_text")};		
		adapter = new PopupAdapter(getContext(), data, resource, from, to);
		listView.setAdapter(adapter);
	}
	
	private int getDrawableId(String name) {
		return ResUtil.getDrawableId(Res.getPrefix() + name);	
	}
	
	private class PopupAdapter extends SimpleAdapter {
		public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {			
			super(context, data, resource,
					from, to);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The listener is set on each getView call, so a recycled row gets a listener bound to
			// its current position.
			view.findViewById(Res.getViewId("login_popup_button")).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dismissPopup();
					MyAlertDialog dialog = new MyAlertDialog(LoginChangePage.this.getContext());
					dialog.setMessage(Res.getString("login_alert_text_message"));
					dialog.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
					dialog.setPositiveButton(Res.getString("login_alert_text_delete"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The account is read again from AccountManager at the row's position,
							// so that list must still match data.
							Account account = AccountManager.getAccountList().getAll().get(position);
							
							AccountManager.removeAccount(account);
							
							if (AccountManager.getCurrentAccount() != null) {
								if (account.getAccount().equals(AccountManager.getCurrentAccount().getAccount())) {
									AccountManager.clearCurrentAccount();
								}
 							}
							
							// Compares the account with the shown text. A match empties the text
							// and drops the selection, so the login button cannot use the deleted
							// account.
							if (account.getAccount().equals(LoginChangePage.this.textAccount.getText().toString())) {
								LoginChangePage.this.textAccount.setText("");
								selectAccount = null;
							}
							
							// Removing at the same index keeps data aligned with the account list,
							// and notifyDataSetChanged redraws the rows.
							LoginChangePage.this.data.remove(position);
							LoginChangePage.this.adapter.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			
			return view;
		}
	}
}
