/*
 * Collects an account name and password, either typed or filled from a saved account picked in a
 * drop-down list, and returns the login result through DataCache. onCreate wires the views and
 * text watchers, and onClick handles every button. The popup methods build a list whose rows
 * follow AccountManager's account list index for index. selectAccount is set when a saved account
 * fills the fields and cleared when the user edits them. A login tap either forwards to
 * BlackDialogPage, or waits on the main-thread handler and then runs waitingRunnable, which
 * finishes the activity and reports the credentials.
 */
package com.cyrorel.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.ForgetPwdPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private View buttonClose; //关闭按钮
	private View buttonBack; //返回按钮
	private EditText inputAccount; //输入账户
	private EditText inputPwd; //输入密码
	private View buttonLogin; //登录按钮
	private View buttonForgetPwd; //忘记密码按钮
	private ImageView buttonPopup; //弹出列表按钮
	private View layoutAccount; //账户布局
	private TextView buttonRegister; //注册按钮
	private ImageView buttonVersion; // 版本
	
	/**
	 * Counts taps on the logo; the fourth tap shows the version alert and resets the count to
	 * zero.
	 */
	private int buttonVersionClickCount;
	
	private PopupWindow popupWindow;
	/**
	 * Set once the popup and its adapter are built, so later popup taps reuse them instead of
	 * rebuilding.
	 */
	private boolean isCreate;
	private int popupWidth;
	private ListView listView;
	private SimpleAdapter adapter;
	
	/**
	 * One row per saved account, in the same order as AccountManager's list; onItemClick and the
	 * delete action both rely on that index match.
	 */
	private List<Map<String, String>> data;
	
	/**
	 * The saved account whose values fill both fields, or null once the user edits either field or
	 * types new credentials.
	 */
	private Account selectAccount;
	
	private String accountString;
	private String pwdString;

	/**
	 * False only while inputAccount or inputPwd set text from code, so the watchers do not treat
	 * that text as a user edit and drop selectAccount.
	 */
	private boolean isClear = true;
	
	private Handler handler;
	
	/**
	 * True when the page was opened with is_direct; back then closes the activity and reports -400
	 * instead of returning to the previous page.
	 */
	private boolean isDirect = false;
	
	/**
	 * When true, a login tap forwards straight to BlackDialogPage rather than waiting and
	 * reporting the result from this page.
	 */
	private boolean isBlackDialog = false ;
	
	/**
	 * Snapshot of the account being logged in, read by waitingRunnable after the delay.
	 */
	private BlackDialogAccount tempAccount ;
	
	@Override
	public int createLayoutId() {
		// Integer.valueOf throws NumberFormatException if the cached game id is not numeric; game
		// 109 loads its layout from the config resources.
		int gameId = Integer.valueOf(DataCache.getInstance().gameId);
		if (gameId==109) {
			return Res.getConfigLayoutId("login_activity");
		}
		return Res.getLayoutId("login_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getPageArgs() != null) {
			isDirect = getPageArgs().getBoolean("is_direct");
		}
		
		// Copied once per creation, so a later change in DataCache does not affect this page.
		isBlackDialog = DataCache.getInstance().isNeedBlackDialog ;

		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		
		buttonBack =  findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		
		inputAccount = (EditText) findViewById(Res.getViewId("login_input_account"));
		inputAccount.setHint(Res.getString("login_input_account"));

		int gameId = Integer.valueOf(DataCache.getInstance().gameId);
		// Game 109 has no version logo, so buttonVersion stays null there and onClick never
		// matches it.
		if (gameId!=109) {
			// 增加版本的链接
			buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
			buttonVersion.setImageResource(ResUtil.getDrawableId(Res.getPrefix()+"logo"));
			buttonVersion.setOnClickListener(this);
		}
		
		inputPwd = (EditText) findViewById(Res.getViewId("login_input_pwd"));
		inputPwd.setHint(Res.getString("login_input_pwd"));

		inputPwd.setTypeface(Typeface.SANS_SERIF);

		buttonLogin = findViewById(Res.getViewId("login_button_login"));
		buttonLogin.setOnClickListener(this);

		buttonForgetPwd = findViewById(Res.getViewId("login_button_forget_pwd"));
		buttonForgetPwd.setOnClickListener(this);
		
		buttonPopup = (ImageView) findViewById(Res.getViewId("login_button_popup"));
		buttonPopup.setOnClickListener(this);
		
		layoutAccount = findViewById(Res.getViewId("login_layout_account"));
		// Any exception here is swallowed, so a layout without a working register button still
		// loads.
		try {
			buttonRegister = (TextView) findViewById(Res.getViewId("login_button_register"));
			buttonRegister.setText(Res.getString("main_login_button_register"));
			buttonRegister.setOnClickListener(this);
		} catch (Exception e) {
		}

		inputAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A user edit of the account name drops the saved credentials: the password is
				// cleared through inputPwd, which keeps the other watcher from reacting, and the
				// selection is dropped.
				if (isClear) {
					inputPwd("");
					selectAccount = null;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		inputPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A typed password means the fields no longer match the saved account.
				if (isClear) {
					selectAccount = null;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Fields are prefilled only for the common and random types; any other type leaves them
		// empty and nothing selected.
		Account current = AccountManager.getCurrentAccount();
		if (null != current) {
			String accType = current.getType();
			if ((accType.equals("type.common"))||(accType.equals("type.random"))) {
				inputAccount(AccountManager.getCurrentAccount().getAccount());
				inputPwd(AccountManager.getCurrentAccount().getPwd());
				selectAccount = current;
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// onClick posts the delayed login to this handler, so it must exist before any login tap.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pausing cancels a pending delayed login, so waitingRunnable does not run and reports
		// nothing for it.
		handler.removeCallbacks(waitingRunnable);
	}

	@Override
	public void onBackPressed() {
		if (isDirect) {
			getActivity().finish();
			// Sends -400 for action.login with no parameters, the same report the close button
			// makes.
			DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
		}else {
			getPageManager().backward();
		}
	}

	@Override
	public void onClick(View v) {
		
		if (v.equals(buttonClose)) {
			
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
			
		} else if (v.equals(buttonBack)) {
			
			onBackPressed();
			
		} else if (v.equals(buttonVersion)) {
			
			// Trace: taps one to three raise the count from 0 to 3; on the fourth tap the count is
			// 3, so it resets and the alert shows.
			if (buttonVersionClickCount < 3) {
				buttonVersionClickCount += 1;
			} else {
				buttonVersionClickCount = 0;
				AlertUtil.show(getContext(), "version: 2024.09.10");
			}
			
		} else if (v.equals(buttonForgetPwd)) {
			
			getPageManager().forward(ForgetPwdPage.class);
			
		} else if (v.equals(buttonLogin)) {
			
			accountString = inputAccount.getText().toString();
			if (TextUtils.isEmpty(accountString)) {
				MyAlertDialog.show(getContext(), Res.getString("login_input_account"));
				return;
			}
			
			pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(), Res.getString("login_input_pwd"));
				return;
			}
			
			// A selected saved account becomes current and is reused as is; otherwise a new
			// common-type account is built from the typed text.
			if (null != selectAccount) {
				AccountManager.setAccount(selectAccount);
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = selectAccount ;
			} else {
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = new Account();
				DataCache.getInstance().blackDialogAccount.account.setAccount(accountString);
				DataCache.getInstance().blackDialogAccount.account.setPwd(pwdString);
				DataCache.getInstance().blackDialogAccount.account.setType("type.common");
			}
			
			// Without the black dialog, loading shows and waitingRunnable reports 3000 ms later;
			// with it, BlackDialogPage takes over and the page stack is cleared after the forward.
			if (!isBlackDialog) {
				showLoading();
				tempAccount = DataCache.getInstance().blackDialogAccount ;
				handler.postDelayed(waitingRunnable, 3000);
			}else {
				getPageManager().forward(BlackDialogPage.class);
				getPageManager().clearAllPageStack();
			}

		} else if (v.equals(buttonPopup)) {
			// Both calls return early when the account list is empty, so popupWindow is not
			// touched then; otherwise it is built on the first tap only.
			initPopupWindow();
			showPopup();
			
		} else if (v.equals(buttonRegister)) {
			
			// is_direct is passed to the register page only when this page received it.
			if (isDirect) {
				Bundle args = new Bundle();
				args.putBoolean("is_direct", true);
				getPageManager().forward(RegisterPage.class, args);
			}else {
				getPageManager().forward(RegisterPage.class);
			}
			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissPopup();
		// position indexes AccountManager's list directly; this holds because the rows were built
		// in the same order and a delete removes the same index from both.
		Account account = AccountManager.getAccountList().getAll().get(position);
		inputAccount(account.getAccount());
		inputPwd(account.getPwd());
		
		selectAccount = account;
	}

	/**
	 * Runs on the main looper after the delay: it finishes the activity, then reports code 1 for
	 * action.login with parameters that depend on what tempAccount holds.
	 */
	protected Runnable waitingRunnable = new Runnable() {

		@Override
		public void run() {
			
			dismissLoading();
			getActivity().finish();
			
			String userId = tempAccount.userId;
			String token = tempAccount.token;
			String type = tempAccount.account.getType() ;
			
			// A user id and token lead to an array of type, name, id and token, plus the type's
			// extras: the business token for facebook, the secret for vk and twitter, and two
			// image paths for kakao.
			if (userId!=null&&token!=null) {
				String username = tempAccount.userName;
				if (type.equals("type.facebook")) {
					String businessToken = tempAccount.tokenBusiness ;
					String[] returnParams = {type,username,userId,token,businessToken};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login",returnParams);
				}else if (type.equals("type.vk")) {
					String secret = tempAccount.secret;
					String[] returnParams = {type,username,userId,token,secret};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login",returnParams);
				}else if (type.equals("type.twitter")) {
					String secret = tempAccount.secret;
					String[] returnParams = {type,username,userId,token,secret};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login",returnParams);
				}else if (type.equals("type.kakao")) {
					String thumbnailImagePath = tempAccount.thumbnailImagePath ;
					String profileImagePath = tempAccount.profileImagePath ;
					String[] returnParams = {type,username,userId,token,thumbnailImagePath,profileImagePath};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login",returnParams);
				}else {
					String[] returnParams = {type,username,userId,token};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login",returnParams);
				}
			}else {
				// Otherwise the array holds type, account, password and isRegister, and PWD_MD5
				// replaces the password with its MD5 hash; any other callback type reports a null
				// array.
				String[] returnParams = null ;
				
				if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
					returnParams = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(), tempAccount.account.getPwd(), tempAccount.isRegister };
				}else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
					
					String pwd = tempAccount.account.getPwd() ;
					pwd = BillingEncode.MD5(pwd);
					
					returnParams = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(), pwd, tempAccount.isRegister };
				}
				DataCache.getInstance().setImportParamsCallBack(1, "action.login",returnParams);
			}
			
			
		}
	};
	
	private void showPopup() {
		
		// With no saved accounts the popup was never built, so this returns before using it.
		int size = AccountManager.getAccountList().length();
		if (size == 0) {
			return;
		}

		popupWindow.showAsDropDown(layoutAccount);
		// The arrow image switches to popup2 here and back to popup1 in the dismiss listener.
		buttonPopup.setImageResource(Res.getDrawableId("popup2"));
	}

	private void dismissPopup() {
	
		popupWindow.dismiss();
	}
	
	private void initDatas() {
		
		data = new ArrayList<Map<String, String>>();
		List<Account> list = AccountManager.getAccountList().getAll();
		for (Account account : list) {
			Map<String, String> item = new HashMap<String, String>();
			// Random accounts show a localized label before their name.
			if (account.getType().equals("type.random")) {
				item.put("account", Res.getString("login_text_random_account") + " " + account.getAccount());
			} else {
				item.put("account", account.getAccount());
			}
			data.add(item);
		}
	}
	
	private void initPopupWindow() {

		int accountCount = AccountManager.getAccountList().length();
		if (accountCount == 0) {
			return;
		}

		if (isCreate) {
			return;
		}
		isCreate = true;

		initDatas();

		View rootView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
		listView = rootView.findViewById(Res.getViewId("login_popup_listview"));
		listView.setOnItemClickListener(this);

		// The width comes from the account row at the first build and is kept for later openings.
		popupWidth = layoutAccount.getWidth();
		popupWindow = new PopupWindow(rootView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Focusable and outside-touchable with a transparent background, so a tap outside the list
		// closes it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				buttonPopup.setImageResource(Res.getDrawableId("popup1"));
			}
		});

		int resource = Res.getLayoutId("login_popup_item");
		String[] from = new String[] { "account" };
		int[] to = new int[] { Res.getViewId("login_popup_text") };
		adapter = new PopupAdapter(getContext(), data, resource, from, to);
		listView.setAdapter(adapter);
		
	}

	private class PopupAdapter extends SimpleAdapter {

		public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			
			// Each row's delete button captures its index; confirming removes that account from
			// AccountManager and the same index from data, keeping both in step.
			View view = super.getView(index, convertView, parent);
			
			view.findViewById(Res.getViewId("login_popup_button")).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					dismissPopup();
					
					MyAlertDialog dlg = new MyAlertDialog(LoginPage.this.getContext());
					dlg.setMessage(Res.getString("login_alert_text_message"));
					dlg.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
					dlg.setPositiveButton(Res.getString("login_alert_text_delete"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Account account = AccountManager.getAccountList().getAll().get(index);
							AccountManager.removeAccount(account);
							// Deleting the current account also clears it as current, and fields
							// showing the deleted name are emptied along with the selection.
							if (AccountManager.getCurrentAccount()!=null) {
								if (account.getAccount().equals(AccountManager.getCurrentAccount().getAccount())) {
									AccountManager.clearCurrentAccount();
								}
							}
							if (account.getAccount().equals(inputAccount.getText().toString())) {
								inputAccount("");
								inputPwd("");
								selectAccount = null;
							}
							
							data.remove(index);
							adapter.notifyDataSetChanged();
						}
					});
					dlg.show();
				}
			});
			
			return view;
		}
	}

	private void inputAccount(String account) {
		isClear = false;
		inputAccount.setText(account);
		isClear = true;
	}
	
	private void inputPwd(String pwd) {
		isClear = false;
		inputPwd.setText(pwd);
		isClear = true;
	}
	
	private int getDrawableId(String name) {
		return ResUtil.getDrawableId(Res.getPrefix() + name);
	}
	
}
