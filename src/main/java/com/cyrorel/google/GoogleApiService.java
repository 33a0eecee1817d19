/*
 * Sends Google Play subscription purchases to the game server for verification and queries product
 * details through a BillingManager. requestSubs first checks locally stored subscription state in
 * GoogleSubsUtil so it can skip needless requests. It then compares the role in the purchase
 * payload with the current role, and it may ask the player to confirm through a dialog either
 * before or after the HTTP call. getSkuDetails reports its result through the ImportParams it
 * stores in the DataCache singleton, not through a listener argument.
 */
package com.cyrorel.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.cyrorel.BillingCallback;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.payment.GoogleSubsPurchaseSession;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.snialbilling.google.util.BillingManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * google api接口类 Google订阅信息上传接口
 *
 */
public class GoogleApiService {
	
	private static final String TAG = "@" + "CyroRel."+GoogleApiService.class.getSimpleName();
	
    /**
     * Outcome of requestSubs. onFail gets the parsed server response, or null when the HTTP call
     * failed or the player cancelled the pre-request dialog.
     */
    public interface GoogleSubsCallback {
        void onSuccess();
        void onFail(GoogleSubsResponse response);
    }
    
    /**
     * 检查手机是否支持Google Play
     * 
     * @param context
     * @return true 支持   false 不支持
     */
    public static boolean isGooglePlayServiceAvailable(Context context){
		// Only ConnectionResult.SUCCESS counts as available; any other status returns false.
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS) {
			LogUtil.e(TAG, "GoogleService is available.");
			return true;
		} else {
			LogUtil.e(TAG, "GoogleService is NOT available.");
			return false;
		}
    }

    /**
     * google订阅校验请求
     *
     * @param purchase   {@link Purchase}
     * @param resultStr  订阅校验结果信息
     * @param callback {@link GoogleSubsCallback}
     */
    public static void requestSubs(final Context context, final Purchase purchase, final String resultStr,
                                   final GoogleSubsCallback callback) {
        // 校验信息
        final GoogleSubsUtil googleSubsUtil = new GoogleSubsUtil(context, purchase.getOrderId());
        googleSubsUtil.praseJsonStr();
        // A stored expiry later than now means the subscription is already known to be valid, so
        // no request is sent and the callback is never called.
        if (!TextUtils.isEmpty(googleSubsUtil.getExpiryTimeMillis()) && Long.parseLong(googleSubsUtil.getExpiryTimeMillis()) > System.currentTimeMillis()) {
            return;
        }
        // renewing is 1 when the purchase is no longer auto-renewing and 0 otherwise. A
        // non-renewing purchase whose stored getAutoRenewingIsReq flag is 1 is skipped, again
        // without calling the callback.
        final int renewing = !purchase.isAutoRenewing() ? 1 : 0;
        if (renewing == 1 && googleSubsUtil.getAutoRenewingIsReq() == 1) return;

        String roleChanged = "0";
        // roleChanged becomes "1" only when the payload carries a non-empty roleId that differs
        // from DataCache's roleId; a missing payload or key leaves it "0".
        if (!TextUtils.isEmpty(getRole("roleId", purchase)) && !getRole("roleId", purchase).equals(DataCache.getInstance().roleId)) {
            roleChanged = "1";
        }

        final String roleName = getRole("roleName", purchase);
        HttpApp httpApp = new HttpApp(context);
        // No loading dialog and no error toast are shown, so failures reach the caller only
        // through callback.onFail.
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);

        final HttpSession httpSession = new GoogleSubsPurchaseSession(purchase, resultStr, renewing, roleChanged);

        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    final GoogleSubsResponse response = new GoogleSubsResponse((String) result.getHttpSession().getResponseData());
                    if (response.getCode() == 1) {
                        // On code 1 the server's expiry is stored together with the renewing flag,
                        // so later calls for the same order can return early at the expiry check.
                        googleSubsUtil.saveSubsStr(renewing, renewing, response.getExpiryTime());
                        callback.onSuccess();
                    } else if (response.getCode() == 53062) {// 角色已切换,确认后重新校验
                        alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    requestSubs(context, purchase, resultStr, callback);
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    callback.onFail(response);
                                }
                            }
                        });
                    } else {
                        callback.onFail(response);
                    }
                } else {
                    callback.onFail(null);
                }
            }
        });

        // When the payload role differs, the player must confirm before anything is sent;
        // cancelling reports onFail(null).
        if (roleChanged.equals("1")) {
            alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        httpApp.request(httpSession);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        callback.onFail(null);
                    }
                }
            });
        } else {
            httpApp.request(httpSession);
        }

    }

    /**
     * Base64-decodes the developer payload, parses it as a JSON object and returns the string
     * stored under key. A null payload, a missing key, or a decode or parse error all give the
     * empty string.
     */
    private static String getRole(String key, Purchase purchase) {
        String roleId = "";
        String developerPayLoad = purchase.getDeveloperPayload();
        if (developerPayLoad != null) {
            try {
                String decode = new String(Base64.decode(developerPayLoad, Base64.DEFAULT));
                JSONObject jsonObject = new JSONObject(decode);
                roleId = jsonObject.has(key) ? jsonObject.getString(key) : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roleId;
    }

    public static void alertSubsRoleChangeDialog(final Context context, final String roleName, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by its which argument; the
        // google_subs_role_change text is formatted with roleName.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(String.format(Res.getString("google_subs_role_change"), roleName));
        builder.setPositiveButton(Res.getString("permission_ok"), listener);
        builder.setNegativeButton(Res.getString("permission_cancel"), listener);
        builder.show();
    }

    private static void querySkuDetails(final Context context, final ArrayList<String> skuSubsList, final BillingManager.SkuDetailsListener listener) {
        // Both resource values must be non-empty. If either lookup throws or comes back empty, the
        // method returns without calling listener, so no result is ever reported.
        String google_public_key = "";
        String google_game_id = "";
        try {
            google_public_key = ResUtil.getString("google_public_key");
            google_game_id = ResUtil.getString("google_game_id");
            Log.d(TAG, "google_public_key#" + google_public_key);
            Log.d(TAG, "google_game_id#" + google_game_id);
        } catch (Exception e) {
            Log.d(TAG, "google_game_id or google_public_key is null");
        }

        if (TextUtils.isEmpty(google_public_key) || TextUtils.isEmpty(google_game_id)) return;

        final BillingManager billingManager = new BillingManager(context, google_public_key);

        billingManager.startSetup(new BillingManager.BillingStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are queried as type "inapp".
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Product details are requested only after setup reports OK. On any other
                    // code, or on a disconnect, the failure is only logged and the listener is not
                    // called.
                    billingManager.querySkuDetailsAsync(skuSubsList, "inapp", listener);
                } else {
                    LogInfo.d(TAG, "querySkuDetails billingResultCode = " + billingResult.getResponseCode() + ";billingResultMsg = " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogInfo.d(TAG, "querySkuDetails BillingServiceDisconnected");
            }
        });

    }

    public static void getSkuDetails(final Context context, final ArrayList<String> skuSubsList, BillingCallback billingCallback) {
        // Without Play services the method returns at once and nothing is reported.
        if (!isGooglePlayServiceAvailable(context)) return;
        // A null callback is replaced by a fresh BillingCallback, so ImportParams always holds
        // one. Storing it in DataCache before the query lets the later result find it.
        final BillingCallback callback = billingCallback == null ? new BillingCallback() : billingCallback;
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = callback;
        DataCache.getInstance().importParams = importParams;

        querySkuDetails(context, skuSubsList, new BillingManager.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // Each ProductDetails is serialized with Gson into one entry of params, and params
                // stays null if the list is null. The code is 1 for an OK response and -1
                // otherwise, and both are sent under the action.query.sku.details name.
                String[] params = null;
                if (list != null) {
                    params = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        ProductDetails skuDetails = list.get(i);
                        params[i] = new Gson().toJson(skuDetails);
                    }
                }
                int code = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? 1 : -1;
                DataCache.getInstance().setImportParamsCallBack(code, "action.query.sku.details", params);
            }
        });

    }
}
