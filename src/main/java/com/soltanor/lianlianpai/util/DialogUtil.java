/*
 * Builds a one-button MyDialog for a message. The caller decides when to show it and reacts in the
 * dismiss callback.
 */
package com.soltanor.lianlianpai.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soltanor.lianlianpai.dialog.MyDialog;

public class DialogUtil {

    /**
     * 构建（不显示）只有一个按钮的提示框；按钮关闭对话框，关闭时调用 listener。
     */
    public static Dialog showTips(Context context, String title, String message, String buttonText,
                                  DialogInterface.OnDismissListener listener) {
        final MyDialog dialog = new MyDialog(context);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setEditEnable("", false);
        dialog.setMiddleButton(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes the dialog; any follow-up work belongs in the listener.
                dialog.dismiss();
            }
        });
        // The listener fires on every dismissal, not just from the button. A null listener is
        // allowed.
        dialog.setOnDismissListener(listener);
        return dialog;
    }
}
