/*
 * A loading dialog with a spinner and one line of text, made through Builder. The setters only
 * record the message and the two cancel flags. create then inflates the layout, fills in the text
 * and applies the flags to a new dialog styled with R.style.Dialog.
 */
package com.norteria.legendhouse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norteria.legendhouse.R;

/**
 * 加载中对话框:转圈和提示文字
 */
public class AppLoadingDialog extends Dialog {

    public AppLoadingDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both flags default to true, so a dialog built without calling the setters closes on back
         * and on a tap outside.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public AppLoadingDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.yw_dialog_loading, null);
            ((TextView) view.findViewById(R.id.tv_loading_message)).setText(message);
            AppLoadingDialog dialog = new AppLoadingDialog(context);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
