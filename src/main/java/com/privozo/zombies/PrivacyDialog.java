/*
 * Builds the consent dialog from privacy_layout. The Builder setters store texts and listeners,
 * and create copies them into the layout's views and wires four click targets in one pass. Each
 * click goes through setOnClick, which passes the dialog and a button code to the stored listener.
 * Nothing here dismisses the dialog or records a choice, so the listeners decide what agree,
 * refuse and the two links do. Setters may run in any order, but all must run before create,
 * because create reads the fields only once.
 */
package com.privozo.zombies;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The privacy dialog: title, message, links to the user agreement and the privacy policy, and
 * the agree and refuse buttons.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener xieyiClickListener;
        private DialogInterface.OnClickListener yinsiClickListener;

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

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * The first listener serves the user agreement link, the second the privacy policy link.
         */
        public Builder setyinsixieyiButton(DialogInterface.OnClickListener xieyiListener, DialogInterface.OnClickListener yinsiListener) {
            this.xieyiClickListener = xieyiListener;
            this.yinsiClickListener = yinsiListener;
            return this;
        }

        public PrivacyDialog create() {
            PrivacyDialog dialog = new PrivacyDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.privacy_layout, null);
            // Every ID looked up below must exist in privacy_layout; a missing one makes the cast
            // or setOnClick fail on null.
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            ((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
            ((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
            // Listeners are read from the Builder here, so a setter called after create does not
            // change a dialog already built.
            setOnClick(dialog, layout.findViewById(R.id.positiveButton), positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setOnClick(dialog, layout.findViewById(R.id.negativeButton), negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // Both links report BUTTON_NEUTRAL, so the code a listener receives cannot tell them
            // apart; each link depends on its own listener instead.
            setOnClick(dialog, layout.findViewById(R.id.xieyi), xieyiClickListener, DialogInterface.BUTTON_NEUTRAL);
            setOnClick(dialog, layout.findViewById(R.id.yinsi), yinsiClickListener, DialogInterface.BUTTON_NEUTRAL);
            return dialog;
        }
    }

    /**
     * A click on the view calls the listener with the dialog.
     */
    static void setOnClick(final Dialog dialog, View view, final DialogInterface.OnClickListener listener, final int which) {
        // Package-private so MessageDialog can reuse it. A null listener does not fail here, only
        // later when the view is clicked; the dialog stays open unless the listener closes it.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(dialog, which);
            }
        });
    }
}
