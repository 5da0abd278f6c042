/*
 * Checks a remote endpoint for a newer app version and, when one exists, shows an update dialog
 * whose confirm button loads a URL into the given AgentWeb. checkUpdate sends an asynchronous OkGo
 * GET request. Its success callback parses the body with Gson into UpdateResultBean and compares
 * the first result's version value with the installed version name. When the remote version is
 * newer, it passes that entry's category, description and built message to getUpdateMessage. The
 * shared instance holds no state of its own, so each call depends only on the activity and
 * AgentWeb passed in.
 */
package com.pritator.Identity.utils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pritator.Identity.R;
import com.pritator.Identity.bean.UpdateResultBean;
import com.pritator.Identity.config.Common;
import com.pritator.Identity.view.activity.BaseActivity;

import java.util.List;

/**
 * 应用更新的工具类
 */
public class UpdateManageUtil {

    private static UpdateManageUtil mInstance;

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling it for the
     * first time cannot each create one.
     */
    public static synchronized UpdateManageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateManageUtil();
        }
        return mInstance;
    }
    /**
     * 检测版本并跟新版本
     */
    public void checkUpdate(final BaseActivity mBaseActivity, final AgentWeb mAgentWeb) {
        Log.d("xiaoliang", "checkUpdate: ");
        // The request is asynchronous: checkUpdate returns at once and any dialog appears later
        // from the callback, so the activity and AgentWeb captured here must still be usable when
        // the response arrives.
        OkGo.<String>get(Common.CHECK_UPDATE).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("xiaoliang", "成功 "+response.body().toString());
                        // Any exception thrown while parsing the body or comparing versions is
                        // caught and only logged, so a malformed response simply shows no dialog.
                        try {
                            String resultStr = response.body().toString();
                            Gson gson = new Gson();
                            if (!TextUtils.isEmpty(resultStr)) {
                                UpdateResultBean updateResultBean = gson.fromJson(resultStr, UpdateResultBean.class);
                                List<UpdateResultBean.ResultBean> updateResultBeanList = updateResultBean.getResult();
                                if (updateResultBeanList != null && updateResultBeanList.size() > 0) {
                                    // Only the first entry of the result list is used, and only a
                                    // positive compareVersion result for remote value against
                                    // installed version name leads to a dialog; zero or negative
                                    // results do nothing.
                                    if (CompareVersionUtils.compareVersion(updateResultBeanList.get(0).getValue(), AppUtil.getAppVesionName()) > 0) {
                                        String category = updateResultBeanList.get(0).getCategory();
                                        // Final because both click listeners capture it; it is the
                                        // URL loaded into the web view when the user accepts the
                                        // update.
                                        final String description = updateResultBeanList.get(0).getDescription();
                                        String message = AppUtil.getUpdateMessage(updateResultBeanList.get(0));
                                        getUpdateMessage(mBaseActivity,category, description, message, mAgentWeb);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("xiaoliang", "onSuccess: ");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {

                        Log.d("xiaoliang", "失败 ");
                        super.onError(response);
                    }
                });
    }

    /**
     * 是否需要更新
     * @param category 是否需要更新
     * @param description  更新
     */
    private void getUpdateMessage(final BaseActivity activity,String category, final String description, String message, final AgentWeb mAgentWeb) {
        // A category of exactly "1" selects the dialog with only a confirm button; any other
        // value, including null or empty, gives the dialog that also has a cancel button with a
        // null listener.
        if (TextUtils.isEmpty(category) || !"1".equals(category)) {
            DialogUtils.showDialog(activity, activity.getString(R.string.dialog_update_yes),
                    message, R.string.label_update_now, R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // With an empty description the dialog is just dismissed and nothing
                            // is loaded.
                            if (!TextUtils.isEmpty(description))
                                mAgentWeb.getUrlLoader().loadUrl(description);
                        }
                    }, null);
        } else {
            DialogUtils.showDialog(activity, activity.getString(R.string.dialog_update_yes),
                    message, R.string.label_update_now,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(description))
                                mAgentWeb.getUrlLoader().loadUrl(description);
                        }
                    });
        }
    }
}
