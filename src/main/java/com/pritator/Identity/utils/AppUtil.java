/*
 * Static helpers for app-level facts. One checks whether a network connection is up, two read the
 * installed version code and version name, and one builds the update-details text. Every method
 * except the network check reads the application context through YApp.mContext, which must already
 * be set.
 */
package com.pritator.Identity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pritator.Identity.R;
import com.pritator.Identity.YApp;
import com.pritator.Identity.bean.UpdateResultBean;

public class AppUtil {
    /**
     * 检测网络是否连接
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a connectivity service exists, there is an active network, it
        // reports connected, and its state is CONNECTED. Any missing piece leaves the result
        // false.
        boolean isConn = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isConn = true;
                    }
                }
            }

        }

        return isConn;
    }

    /**
     * 获取当前App的Versioncode
     * @return
     */
    public static int getAppVesionCode() {
        // Reads the installed package's own versionCode.
        try {
            PackageManager packageManager = YApp.mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(YApp.mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 means the package lookup failed, and callers should treat it as unknown.
        return -1;
    }

    /**
     * Unlike the version-code method, a failed lookup is thrown to the caller and not swallowed.
     */
    public static String getAppVesionName() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = YApp.mContext.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(YApp.mContext.getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * Builds two lines, "<version label><version>\n<size label><size>\n", using labels from string
     * resources. A null bean leaves both values empty.
     */
    public static String getUpdateMessage(UpdateResultBean.ResultBean resultBean) {
        String versionName = "";
        String apkSize = "";
        StringBuilder builder = new StringBuilder("");
        if (resultBean != null) {
            // An empty or null value becomes "", which then gets the "V" prefix and shows as just
            // "V".
            versionName = !TextUtils.isEmpty(resultBean.getValue()) ? resultBean.getValue() : "";
            // A lowercase v causes the whole string to be uppercased, so "v1.2" becomes "V1.2". A
            // value already containing "V" is kept as it is, and one with neither is prefixed, so
            // "1.2" becomes "V1.2".
            if (versionName.contains("v")) {
                versionName = versionName.toUpperCase();
            } else if (!versionName.contains("V")) {
                versionName = "V" + versionName;
            }
            apkSize = !TextUtils.isEmpty(resultBean.getSize()) ? resultBean.getSize() : "";
        }
        String result = builder.append(YApp.mContext.getString(R.string.version_name) + versionName + "\n").append(YApp.mContext.getString(R.string.package_size) + apkSize + "\n").toString();

        return result;
    }

}
