/*
 * Shows a modal loading dialog built from the loading layout and the dialog_circle style; touching
 * outside it does not close it.
 */
package com.zalveno.fast.gofast.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalveno.fast.gofast.R;

public class LoadingDialog {

    private Context context;
    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Closes any dialog that is already showing first, so repeated show calls do not stack
        // dialogs; each call builds a new Dialog.
        dismiss();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.gofast_loading, null);
        dialog = new Dialog(context, R.style.dialog_circle);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        // A null dialog, before the first show, makes this a no-op.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }
}
