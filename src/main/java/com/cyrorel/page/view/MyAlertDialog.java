/*
 * Collects the title, message, button texts, listeners and cancel flags through setters, and
 * builds the platform Dialog only when show() is called, so setter changes take effect on the next
 * show. create() inflates a layout found by name through Res, hides each part whose text is null,
 * and wires each button to dismiss the dialog before it calls its listener. getLayoutParams sets
 * the dialog width as a share of the screen width, chosen by orientation. Two static show helpers
 * build a message dialog with a single positive button.
 */
package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.util.Res;

public class MyAlertDialog {
	
	private Context context;
	/**
	 * Null until the first show(). Each show() that finds no visible dialog replaces it with a
	 * freshly created one.
	 */
	private Dialog dialog;
	
	private CharSequence title;
	private CharSequence message;

	private CharSequence positiveText;
	private CharSequence negativeText;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	/**
	 * Cancelable defaults to true, and cancel on touch outside defaults to false. Both are copied
	 * into the Dialog only inside create().
	 */
	private boolean isCancelable = true;
	private boolean isCanceledOnTouchOutside;
	
	public MyAlertDialog(Context context) {
		this.context = context;
	}
	
	public void show() {
		// A dialog already on screen is left as it is. Otherwise the whole view tree is rebuilt,
		// so the latest setter values are shown.
		if (dialog == null || !dialog.isShowing()) {
			create();
			dialog.show();
		}
	}
	
	public void dismiss() {
		// Does nothing when show() has never run.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	public void setTitle(CharSequence title) {
		this.title = title;
	}
	
	public void setMessage(CharSequence message) {
		this.message = message;
	}

	/**
	 * A null text hides this button. A null listener still gives a visible button whose only
	 * effect is to dismiss the dialog.
	 */
	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}
	
	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}
	
	public void setCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
	}
	
	public void setCanceledOnTouchOutside(boolean cancel) {
		this.isCanceledOnTouchOutside = cancel;
	}
	
	private void create() {
		dialog = new Dialog(context);
		// requestFeature must run before setContentView, or the platform throws. Here it removes
		// the default title bar, so only the inflated layout is visible.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the inflated layout's own background show
		// through.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(isCancelable);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

		int layoutId = Res.getLayoutId("my_alert_dialog");
		// Inflated with no parent, so the size comes from getLayoutParams rather than from the
		// layout root.
		View contentView = LayoutInflater.from(context).inflate(layoutId, null);
		dialog.setContentView(contentView, getLayoutParams());
		
		TextView textTitle = dialog.findViewById(Res.getViewId("alert_dialog_text_title"));
		TextView textMessage = dialog.findViewById(Res.getViewId("alert_dialog_text_message"));

		View layoutButton = dialog.findViewById(Res.getViewId("alert_dialog_button_layout"));
		Button buttonPositive = dialog.findViewById(Res.getViewId("alert_dialog_button_positive"));
		Button buttonNegative = dialog.findViewById(Res.getViewId("alert_dialog_button_negative"));
		View splitButton = dialog.findViewById(Res.getViewId("alert_dialog_split"));
		
		if (title != null) {
			textTitle.setText(title);
		} else {
			textTitle.setVisibility(View.GONE);
		}
		
		if (message != null) {
			textMessage.setText(message);
		} else {
			textMessage.setVisibility(View.GONE);
		}
		
		// When neither button text is set, the whole button row is hidden.
		if (positiveText == null && negativeText == null) {
			layoutButton.setVisibility(View.GONE);
		}
		
		if (positiveText != null) {
			buttonPositive.setText(positiveText);
			buttonPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, and then the listener receives the dialog and
					// BUTTON_POSITIVE.
					dialog.dismiss();
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
		} else {
			buttonPositive.setVisibility(View.GONE);
		}

		if (negativeText != null) {
			buttonNegative.setText(negativeText);
			buttonNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (negativeListener != null) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
		} else {
			// The split view is tied only to the negative button. It is hidden together with that
			// button, whatever the positive button's state.
			buttonNegative.setVisibility(View.GONE);
			splitButton.setVisibility(View.GONE);
		}
	}
	
	private LayoutParams getLayoutParams() {
		LayoutParams layoutParams;
		
		// Width is in pixels. For example, a portrait width of 1080 gives (int)(1080*0.9)=972, a
		// landscape width of 1920 gives 960, and any other orientation wraps the content.
		int orientation = context.getResources().getConfiguration().orientation;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		switch (orientation) {
		//竖屏
		case Configuration.ORIENTATION_PORTRAIT:
			layoutParams = new LayoutParams((int) (screenWidth * 0.9), LayoutParams.WRAP_CONTENT);
			break;
		//横屏
		case Configuration.ORIENTATION_LANDSCAPE:
			layoutParams = new LayoutParams((int) (screenWidth * 0.5), LayoutParams.WRAP_CONTENT);
			break;
		default:
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		}
		
		return layoutParams;
	}
	
	/**
	 * Shows only a message and one button labelled with the string looked up by the name http_ok.
	 * With no listener, a tap just dismisses the dialog.
	 */
	public static void show(Context context, CharSequence message) {
		MyAlertDialog alertDialog = new MyAlertDialog(context);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(Res.getString("http_ok"), null);
		alertDialog.show();
	}
	
	/**
	 * Same as the one-argument helper, except that the given listener runs after the dialog is
	 * dismissed.
	 */
	public static void show(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		MyAlertDialog alertDialog = new MyAlertDialog(context);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(Res.getString("http_ok"), listener);
		alertDialog.show();
	}
	
}
