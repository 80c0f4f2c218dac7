/*
 * Adds no behavior of its own: the dialog and its Builder only pass their constructors through, so
 * both are set up exactly like CommonDialog's.
 */
package com.lanvaria.library.common.ui.dialog;

import android.content.Context;

/**
 * An alert (a question with confirm and cancel buttons), built like CommonDialog.
 */
public class CommonAlertDialog extends CommonDialog {

    protected CommonAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
