/*
 * Callbacks for ConfirmDialog's two buttons, each given the dialog that was pressed.
 */
package com.netease.fashion.view;

public interface ConfirmDialogListener {
    void onConfirm(ConfirmDialog dialog);

    void onCancel(ConfirmDialog dialog);
}
