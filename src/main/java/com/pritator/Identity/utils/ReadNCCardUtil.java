/*
 * Reads an ID card, a social security card or a magnetic stripe card through the matching reader
 * library and hands the result to the web page shown in an AgentWeb. Each read method registers a
 * callback with its reader. On success the card object is turned into JSON with Gson and passed to
 * the page's getNCReadCard function, together with a type code and, for ID cards only, a base64
 * photo. A missing ID or social security card opens a notice dialog, and a failed read shows a
 * toast, so the page is called only on success. escapeJs keeps the card data from breaking out of
 * the single-quoted JavaScript arguments.
 */
package com.pritator.Identity.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.pritator.Identity.R;
import com.pritator.Identity.widget.CustomDialog;
import com.pritator.id.card.core.ReadIdCardCallback;
import com.pritator.id.card.core.ReadIdCardUtils;
import com.pritator.id.card.entity.IDCard;
import com.pritator.magnetic.card.core.ReadMagneticCardCallback;
import com.pritator.magnetic.card.core.ReadMagneticCardUtils;
import com.pritator.magnetic.card.entity.MagneticCard;
import com.pritator.ss.card.core.ReadSSCardCallback;
import com.pritator.ss.card.core.ReadSSCardUtils;
import com.pritator.ss.card.entity.RequestOption;
import com.pritator.ss.card.entity.SSCard;

public class ReadNCCardUtil {

    /**
     * Created lazily by getInstance. Apart from this instance the class holds only constants, so
     * it keeps no per-read state.
     */
    public static ReadNCCardUtil mInstance;
    /**
     * These codes are the first argument of getNCReadCard and tell the page which kind of card the
     * JSON describes.
     */
    public static final int NC_READ_ID_CARD = 1;
    public static final int NC_READ_SS_CARD = 2;
    public static final int NC_READ_MAGNETIC_CARD = 3;

    public static ReadNCCardUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ReadNCCardUtil.class) {
                if (mInstance == null) {
                    mInstance = new ReadNCCardUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 读取身份证
     *
     * @param mContext
     * @param mAgentWeb
     */
    public void readIDCard(Context mContext, AgentWeb mAgentWeb) {

        // Only exceptions thrown while the read is being started are caught here; they are
        // printed, and the page receives nothing.
        try {
            ReadIdCardUtils.getInstance().getCardInfo(new ReadIdCardCallback() {
                @Override
                public void onCardNotExisted() {
                    Log.v("devtag", "onCardNotExisted===");
                    showDialog("请正确放置身份证并重新获取！", mContext);
                }

                @Override
                public void onReadCardSuccess(IDCard idCard, Object extra) {
                    Log.v("devtag", "onReadCardSuccess===");

                    //这里获取base64
                    String bas64Photo = BitmapUtils.bitmaptoString(ReadIdCardUtils.getInstance().getWltBitmap(mContext)).trim();

                    Gson gson = new Gson();
                    //替换wlt数据后再转JSON
                    idCard.setWlt(new byte[1]);
                    String cardJson = gson.toJson(idCard);

                    Log.d("devtag", "onReadCardSuccess: ");


                    // Builds a javascript: URL of the form getNCReadCard('1', json, photo). Each
                    // value is escaped first because it sits inside single quotes.
                    mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getNCReadCard('" + NC_READ_ID_CARD + "','" + escapeJs(cardJson) + "','" + escapeJs(bas64Photo) + "')");


                }

                @Override
                public void onReadCardFailure(int errorCode) {
                    Log.v("devtag", "onReadCardFailure===");
                    ToastUtils.showToast(mContext, R.string.hint_read_id_card_error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取社保卡
     *
     * @param mContext
     * @param mAgentWeb
     */
    public void readSSCard(Context mContext, AgentWeb mAgentWeb) {

        try {

            // Asks the reader only for the name, idCardNo, sbkNo, sex, nation and birth fields.
            RequestOption requestOption = new RequestOption.Builder()
                    .name().idCardNo().sbkNo().sex()
                    .nation().birth().build();

            ReadSSCardUtils.getInstance().getCardInfo(requestOption,
                    new ReadSSCardCallback() {
                        @Override
                        public void onCardNotExisted() {

                            Log.v("devtag", "onCardNotExisted===");
                            showDialog("请正面朝上正确插入社保卡并重新获取！", mContext);


                        }

                        @Override
                        public void onReadCardSuccess(SSCard ssCard, Object extra) {


                            Log.d("devtag", "onReadCardSuccess: ");
                            Log.v("devtag", "onReadCardSuccess===");

                            Gson gson = new Gson();
                            String cardJson = gson.toJson(ssCard);

                            // This card has no photo, so the third argument is an empty string.
                            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getNCReadCard('" + NC_READ_SS_CARD + "','" + escapeJs(cardJson) + "','" + "" + "')");

                        }

                        @Override
                        public void onReadCardFailure(int errorCode) {
                            Log.v("devtag", "onReadCardFailure===");
                            ToastUtils.showToast(mContext, R.string.hint_read_ss_card_error);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取磁条卡
     *
     * @param mContext
     * @param mAgentWeb
     */
    public void readMagneticCard(Context mContext, AgentWeb mAgentWeb) {

        try {
            ReadMagneticCardUtils.getInstance().getCardInfo(
                    new ReadMagneticCardCallback() {

                        @Override
                        public void onReadCardSuccess(MagneticCard magneticCard, Object extra) {

                            Log.v("devtag", "onReadCardSuccess===");
                            // A null card is ignored: the page is not called and no toast appears.
                            if (magneticCard != null) {
                                Gson gson = new Gson();
                                String cardJson = gson.toJson(magneticCard);
                                mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getNCReadCard('" + NC_READ_MAGNETIC_CARD + "','" + escapeJs(cardJson) + "','" + "" + "')");

                            }
                        }

                        @Override
                        public void onReadCardFailure(int errorCode) {

                            Log.v("devtag", "onReadCardFailure===");
                            ToastUtils.showToast(mContext, R.string.hint_read_magnetic_card_error);
                        }
                    }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Shows a titled notice with a single confirm button whose listener only dismisses the dialog;
     * each call builds a new dialog.
     */
    private void showDialog(String msg, Context mContext) {

        new CustomDialog.Builder(mContext).setMessage(msg)
                .setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }


}
