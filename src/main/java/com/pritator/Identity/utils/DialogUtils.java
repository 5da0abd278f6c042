/*
 * Static helpers that build a CustomDialog through its Builder and either show it at once (the
 * showDialog overloads) or return it unshown (the getDialog overloads). Every overload takes the
 * same steps in the same order: make a Builder on the given context, set an optional title, set
 * the message, attach one or two buttons with their listeners, then create. A message passed as an
 * int is a string resource id, resolved through the context. An int button label is passed to the
 * builder as an id. When the caller gives no labels, the positive button uses R.string.btn_confirm
 * and the negative one uses R.string.btn_cancel. Both overloads that take a BaseActivity as their
 * last parameter show nothing if that activity is finishing.
 */
package com.pritator.Identity.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.pritator.Identity.R;
import com.pritator.Identity.view.activity.BaseActivity;
import com.pritator.Identity.widget.CustomDialog;

/**
 * <p>dialog工具类。</p>
 */
public class DialogUtils {
    /**
     * 只有一个按钮(接口回调)
     *
     * @param context
     * @param msg     提示信息
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        builer.setMessage(msg);
        builer.setPositiveButton(R.string.btn_confirm, listener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * Builds the same one-button dialog as the first overload, with the activity as the last
     * parameter. It returns before building anything once the activity is finishing, so no dialog
     * is put over an activity that is going away.
     */
    public static void showDialog(String msg, DialogInterface.OnClickListener listener, BaseActivity  mContext) {
        if(mContext.isFinishing()){
            return;
        }
        CustomDialog.Builder builer = new CustomDialog.Builder(mContext);
        builer.setMessage(msg);
        builer.setPositiveButton(R.string.btn_confirm, listener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * Adds a title above the message; the single button keeps the default confirm label.
     */
    public static void showDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        builer.setTitle(title);
        builer.setMessage(msg);
        builer.setPositiveButton(R.string.btn_confirm, listener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * Unlike the other one-button overloads, the caller supplies the button label as a string
     * resource id, and setLongText(true) is applied to the builder.
     */
    public static void showDialog(BaseActivity  mContext, String title, String msg,int btnTxt, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(mContext);
        builer.setTitle(title);
        builer.setMessage(msg);
        builer.setLongText(true);
        builer.setPositiveButton(btnTxt, listener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    public static void showDialog(Context context, int msgId, DialogInterface.OnClickListener listener){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // msgId must be a valid string resource id; otherwise getString throws
        // Resources.NotFoundException before any dialog is built.
        builder.setMessage(context.getResources().getString(msgId));
        builder.setPositiveButton(R.string.btn_confirm, listener);
        CustomDialog customDialog = builder.create();
        customDialog.show();

    }

    /**
     * 两个按钮(接口回调)
     *
     * @param context
     * @param msg
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Each button gets its own listener, so confirm and cancel can react differently; the
        // labels are the default confirm and cancel strings.
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        builer.setMessage(msg);
        builer.setPositiveButton(R.string.btn_confirm, positiveListener);
        builer.setNegativeButton(R.string.btn_cancel, negativeListener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * 两个按钮(接口回调)
     *
     * @param context
     * @param msg
     */
    public static void showDialog(Context context, int msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        // Same as the String version above, except that msg is a string resource id looked up
        // here.
        builer.setMessage(context.getResources().getString(msg));
        builer.setPositiveButton(R.string.btn_confirm, positiveListener);
        builer.setNegativeButton(R.string.btn_cancel, negativeListener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * 两个按钮(接口回调)
     *
     * @param context
     * @param msg
     */
    public static void showDialog(Context context, String msg, String positiveBtnTxt, String negativeBtnTxt, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        builer.setMessage(msg);
        // The button labels are plain strings, so their text is used as given and not looked up as
        // resources.
        builer.setPositiveButton(positiveBtnTxt, positiveListener);
        builer.setNegativeButton(negativeBtnTxt, negativeListener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * 两个按钮(有标题，接口回调)
     *
     * @param context
     * @param msg
     */
    public static void showDialog(Context context, String title, String msg, String positiveBtnTxt, String negativeBtnTxt, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        // Titled variant of the string-label dialog; the title is set before the message, the same
        // order as every other overload.
        builer.setTitle(title);
        builer.setMessage(msg);
        builer.setPositiveButton(positiveBtnTxt, positiveListener);
        builer.setNegativeButton(negativeBtnTxt, negativeListener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }


    /**
     * 两个按钮(有标题，接口回调)
     *
     * @param context
     * @param msg
     */
    public static void showDialog(Context context,String title, String msg,int positiveBtnId, int negativeBtnId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        builer.setTitle(title);
        builer.setMessage(msg);
        // Title and message are strings, while both button labels are resource ids passed straight
        // to the builder.
        builer.setPositiveButton(positiveBtnId, positiveListener);
        builer.setNegativeButton(negativeBtnId, negativeListener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * 两个按钮(有标题，接口回调)
     *
     * @param msg
     */
    public static void showDialog(String title, String msg,int positiveBtnId, int negativeBtnId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,BaseActivity mContext) {
        // Like the other BaseActivity-last overload, this does nothing when the activity is
        // finishing; otherwise it builds a titled two-button dialog with setLongText(true).
        if(mContext.isFinishing()){
            return;
        }
        CustomDialog.Builder builer = new CustomDialog.Builder(mContext);
        builer.setTitle(title);
        builer.setMessage(msg);
        builer.setLongText(true);
        builer.setPositiveButton(positiveBtnId, positiveListener);
        builer.setNegativeButton(negativeBtnId, negativeListener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }

    /**
     * 两个按钮(接口回调)
     *
     * @param context
     * @param msg
     */
    public static void showDialog(Context context, int msg,int positiveBtnId, int negativeBtnId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        // Every text here is a resource id: the message is resolved through the context, and the
        // two labels are handed to the builder as ids.
        builer.setMessage(context.getResources().getString(msg));
        builer.setPositiveButton(positiveBtnId, positiveListener);
        builer.setNegativeButton(negativeBtnId, negativeListener);
        CustomDialog customDialog = builer.create();
        customDialog.show();
    }




    /**
     * 获取dialog 对象
     *
     * @param context
     * @param msg
     * @param listener
     * @return
     */
    public static CustomDialog getDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        // Builds the same one-button dialog as the first showDialog but does not show it; the
        // caller owns the returned dialog and must call show itself.
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        builer.setMessage(msg);
        builer.setPositiveButton(R.string.btn_confirm, listener);
        CustomDialog customDialog = builer.create();
        return customDialog;
    }

    /**
     * 获取dialog 对象
     *
     * @param context
     * @param msg
     * @param listener
     * @return
     */
    public static CustomDialog getDialog(Context context, int msg, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        // Resource-id message variant of getDialog; as above, the returned dialog is not yet
        // shown.
        builer.setMessage(context.getResources().getString(msg));
        builer.setPositiveButton(R.string.btn_confirm, listener);
        CustomDialog customDialog = builer.create();
        return customDialog;
    }

    public static CustomDialog getDialog(Context context, int msg,
                                         DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Two-button getDialog with default confirm and cancel labels and a message resource id;
        // returned unshown.
        CustomDialog.Builder builer = new CustomDialog.Builder(context);
        builer.setMessage(context.getResources().getString(msg));
        builer.setPositiveButton(R.string.btn_confirm, positiveListener);
        builer.setNegativeButton(R.string.btn_cancel, negativeListener);
        CustomDialog customDialog = builer.create();
        return customDialog;
    }


}
