/*
 * Builds a themed dialog from the dialog_custom layout. The Builder setters store a title, a
 * message, a long-text flag and up to two button texts with their listeners, and create sets the
 * layout, fills its views and wires each button. The settings are read only when create runs, so
 * setters called afterwards don't change a dialog that is already built. create does not show the
 * dialog; the caller does.
 */
package com.pritator.Identity.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritator.Identity.R;

/**
 * 自定义提示框：标题、内容、确认与取消按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Every instance, including those made by Builder.create, gets the R.style.CustomDialog
        // theme.
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        /**
         * Used to build the dialog and to resolve string resource ids in the int button overloads.
         */
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private boolean longText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** 长文本：内容靠左显示并可滚动 */
        public Builder setLongText(boolean longText) {
            this.longText = longText;
            return this;
        }

        /**
         * Resolves the resource id right away through the Builder's context, then stores the text
         * exactly as the String overload does.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(positiveButtonText), listener);
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(negativeButtonText), listener);
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The layout must be set before the findViewById calls below; otherwise they find no
            // views and the setText calls on them fail.
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleView = dialog.findViewById(R.id.dialog_title);
            // A null or empty title hides the title view, so a dialog with only a message and one
            // button shows no blank title row.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
            TextView messageView = dialog.findViewById(R.id.dialog_message);
            messageView.setText(message);
            // Without longText, the message keeps the gravity from the layout and does not scroll.
            if (longText) {
                messageView.setGravity(Gravity.START);
                messageView.setMovementMethod(new ScrollingMovementMethod());
            }
            bindButton(dialog, dialog.findViewById(R.id.dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, dialog.findViewById(R.id.dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /** 没有文字的按钮不显示；没有监听的按钮点击后只关闭对话框 */
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only a null text hides the button; an empty string still shows it, so
            // setPositiveButton("", l) leaves a blank button that can be clicked.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The dialog is not dismissed on this path, so a listener that wants the
                        // dialog closed must call dismiss on the DialogInterface it receives.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
