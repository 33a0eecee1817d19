/*
 * Runs one HTTP request at a time through HttpConnect and wraps it with an optional loading
 * dialog, cancellation and error toasts. request replaces any running connection and registers
 * this object as its listener. onHttpResult drops results for a finished page or a replaced
 * connection, forwards the rest to the caller's listener, and then handles the dialog and the
 * failure toast.
 */
package com.cyrorel.net.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

public class HttpApp implements OnHttpResultListener{

	public HttpApp(Context context) {
		this.context = context;
	}
	
	private Context context;
	private HttpConnect httpConnect;
	private OnHttpResultListener onHttpResultListener;
	private Dialog dialog;

	private int connectTimeoutMillis;
	private int readTimeoutMillis;
	
	private boolean isDialogUseful = true;
	private boolean isAutoDismiss = true;
	private boolean isShowErrorToast = true;
	
	public void setOnHttpResultListener(OnHttpResultListener listener){
		this.onHttpResultListener = listener;
	}

	public void setDialogUseful(boolean isUseful){
		this.isDialogUseful = isUseful;
	}
	public void setDialog(Dialog dialog){
		this.dialog = dialog;
	}
	public void setDialogAutoDismiss(boolean isAutoDismiss){
		this.isAutoDismiss = isAutoDismiss;
	}
	public void setConnectTimeout(int timeoutMillis){
		this.connectTimeoutMillis = timeoutMillis;
	}
	public void setReadTimeout(int timeoutMillis){
		this.readTimeoutMillis = timeoutMillis;
	}
	public void dialogDismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	public void setShowErrorToast(boolean isShowErrorToast){
		this.isShowErrorToast = isShowErrorToast;
	}
	
	public void request(HttpSession session) {
		//初始化加载框
		if(isDialogUseful){
			if(dialog == null){
				dialog = DialogUtil.createLoadDialog(context);
			}
		}else{
			// With the dialog disabled, any dialog passed to setDialog is discarded as well.
			dialog = null;
		}
		
		if(dialog != null){
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					// Reads the field at cancel time, so it cancels whichever connection is
					// current.
					httpConnect.cancel();
				}
			});
			dialog.show();
		}

		if(httpConnect != null){
			// The old connection is cancelled before the field is replaced, so its CANCEL result
			// fails the check in onHttpResult and is dropped.
			httpConnect.cancel();
		}
		httpConnect = new HttpConnect();
		httpConnect.setConnectTimeout(connectTimeoutMillis);
		httpConnect.setReadTimeout(readTimeoutMillis);
		httpConnect.setOnHttpResultListener(this);
		httpConnect.request(session);
	}
	
	@Override
	public void onHttpResult(HttpResult result) {
		//判断页面是否结束
		if(context == null){
			return;
		}
		if(context instanceof Activity){
			if(((Activity)context).isFinishing() || ((Activity)context).isDestroyed()){
				return;
			}
		}
		//A request replaced by a newer one was cancelled: its result is dropped.
		if(result.getHttpError() == HttpResult.HttpError.CANCEL && !httpConnect.isCancelled()){
			return;
		}
		//请求结果
		if(onHttpResultListener != null){
			// The caller's listener runs before the dialog is dismissed.
			onHttpResultListener.onHttpResult(result);
		}
		//dialog的处理
		if(isAutoDismiss){
			dialogDismiss();
		}
		//失败的处理
		if(!result.isSuccess()){
			// Failure dismisses the dialog even when auto-dismiss is off.
			dialogDismiss();
			if(isShowErrorToast){
				String msg = getErrorMsg(result);
				// Error kinds without a case give null and show no toast, such as CANCEL when the
				// user cancels the dialog.
				if(msg != null){
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public static String getErrorMsg(HttpResult result){
		switch(result.getHttpError()){
			case ERROR:
				try{
					// Each case prefers a string resource and falls back to a built-in text when
					// the lookup throws.
					return ResUtil.getString("cyrorel_http_error");
				}catch(Exception e){}
				return "错误";
			case OUT_OF_MEMORY:
				try{
					return ResUtil.getString("cyrorel_http_out_of_memory");
				}catch(Exception e){}
				return "内存不足";
			case RESPONSE_ERROR:
				try{
					// Both texts append the first element of the result's extra values.
					return ResUtil.getString("cyrorel_http_response_error")+result.getExtra()[0];
				}catch(Exception e){}
				return "服务器返回："+result.getExtra()[0];
			case CONNECT_FAILED:
				try{
					return ResUtil.getString("cyrorel_http_connect_error");
				}catch(Exception e){}
				return "无法连接服务器";
			case CONNECT_TIME_OUT:
				try{
					return ResUtil.getString("cyrorel_http_connect_time_out_error");
				}catch(Exception e){}
				return "连接服务器超时";
		}
		
		return null;
	}
}
