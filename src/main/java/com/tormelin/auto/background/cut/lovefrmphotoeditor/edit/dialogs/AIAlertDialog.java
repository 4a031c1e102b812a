/*
 * Collects title, message and button texts through chained setters, then builds an AppCompat
 * AlertDialog from them in onCreateDialog. The negative button only closes the dialog; the
 * positive one runs the stored Runnable. The setters must be called before the dialog is shown,
 * since onCreateDialog reads the fields at that point.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A two-button question; only the positive button runs an action.
 */
public class AIAlertDialog extends DialogFragment {
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    /**
     * Run when the positive button is clicked; nothing else calls it.
     */
    private Runnable positiveAction;

    public AIAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AIAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public AIAlertDialog setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    public AIAlertDialog setPositiveButton(String text, Runnable action) {
        this.positiveText = text;
        this.positiveAction = action;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener makes the negative button just dismiss the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(this.title)
                .setMessage(this.message)
                .setNegativeButton(this.negativeText, null)
                .setPositiveButton(this.positiveText, (dialog, which) -> this.positiveAction.run())
                .create();
    }
}
