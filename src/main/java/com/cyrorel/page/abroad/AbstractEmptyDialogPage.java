/*
 * A dialog page base whose view is an empty RelativeLayout, with the same lazy loading dialog and
 * the same orientation-based sizing as AbstractDialogPage. feedback records an error report on a
 * new background thread. It gathers the current account, billing version, device id, local IP,
 * order, product, platform and server from AccountManager, DataCache and BillingUtil. It then
 * appends the report to the list stored by FeedbackFile.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.feedback.FeedbackList;
import com.cyrorel.feedback.FeedbackParams;
import com.cyrorel.os.DialogPage;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.utils.DialogUtil;

public class AbstractEmptyDialogPage extends DialogPage {
    private Dialog loadDialog;

    public AbstractEmptyDialogPage() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog needs an activity, so it is created on the first resume where one is attached
        // and reused afterwards.
        if (loadDialog == null && getActivity()!=null)
            loadDialog = DialogUtil.createLoadDialog(getActivity());
    }

    @Override
    public void onStop() {
        // Dismissing before super.onStop keeps a loading dialog from outliving the visible page.
        dismissLoading();
        super.onStop();
    }

    protected void showLoading() {
        if (loadDialog != null && getActivity()!=null
                && !getActivity().isFinishing()&&!loadDialog.isShowing())
            loadDialog.show();
    }

    protected void dismissLoading() {
        if (loadDialog != null && getActivity()!=null)
            loadDialog.dismiss();
    }


    @Override
    public View onCreateView() {
        // Subclasses that do not override this get an empty container with no children.
        return  new RelativeLayout(getContext());
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        int viewWidth = 0;
        int viewHeight = 0;
        // Example: portrait 1080x1920 gives 972x1152. Landscape 1920x1080 gives 1536x864, its
        // height being 16:9 of the width rather than a share of h.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewWidth = (int) (w * 0.9);
            viewHeight = (int) (h * 0.6);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewWidth = (int) (w * 0.8);
            viewHeight = (int) (w * 0.8 * 9.0 / 16.0);
        } else {

            viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ViewGroup.LayoutParams(viewWidth, viewHeight);
    }

    /**
     * This returns at once. The report is built and saved on its own thread, so the caller gets no
     * result or error back.
     */
    protected void feedback(final String errorMsg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackParams feedbackParams = new FeedbackParams();
                feedbackParams.setAccount(AccountManager.getCurrentAccount().getAccount());
                feedbackParams.setAid(AccountManager.getCurrentAccount().getAid());
                // The billing version and platform id are stored in their string form through
                // concatenation with an empty string.
                feedbackParams.setBillingVersion(DataCache.getInstance().billingVersion + "");
                feedbackParams.setDevId(BillingUtil.getDeviceID());
                feedbackParams.setIp(BillingUtil.getLocalIp());
                feedbackParams.setOrderId(DataCache.getInstance().importParams.order);
                feedbackParams.setProductId(DataCache.getInstance().importParams.productId);
                feedbackParams.setPlatformId(DataCache.getInstance().paymentParams.platformId + "");
                feedbackParams.setServerId(DataCache.getInstance().serverId);
                feedbackParams.setErrorMsg(errorMsg);
                FeedbackFile feedbackFile = new FeedbackFile();
                // The file is read, extended and rewritten as one step under a class-wide lock.
                // Two feedback threads running together therefore each append their entry instead
                // of one overwriting the other.
                synchronized (FeedbackFile.class) {
                    String json = feedbackFile.getFile();
                    FeedbackList feedbackList = new FeedbackList(json);
                    feedbackList.add(feedbackParams);
                    feedbackFile.setFile(feedbackList.toString());
                }
            }
        }).start();

    }

}
