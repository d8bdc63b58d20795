/*
 * Builds, but does not show, a dialog that loads one URL into a WebView under a title. The Builder
 * holds the context, URL, title and close listener until create inflates message_layout, fills it
 * and wires the close view through PrivacyDialog.setOnClick, so both dialogs handle clicks the
 * same way.
 */
package com.privozo.zombies;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a page, such as the user agreement, in a WebView under a title, with a close button.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String url;
        private String title;
        private DialogInterface.OnClickListener closeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCloseButton(DialogInterface.OnClickListener listener) {
            this.closeButtonClickListener = listener;
            return this;
        }

        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.message_layout, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((WebView) layout.findViewById(R.id.webView)).loadUrl(url);
            // The click only calls the listener with BUTTON_NEGATIVE and does not dismiss, so the
            // listener must close the dialog. It must also be set before any click, or the call
            // fails on null.
            PrivacyDialog.setOnClick(dialog, layout.findViewById(R.id.close), closeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
