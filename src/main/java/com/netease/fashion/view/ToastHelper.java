/*
 * Builds and shows a toast from the common_toast layout. The toast spans the top of the screen, is
 * pushed down by the toast_margin dimension, and can carry an optional icon left of the text.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.fashion.R;

public class ToastHelper {

    public static void showToast(Context context, int text,
            int duration) {
        // Icon id 0 leaves the text without a left drawable.
        showToastWithDuration(context, 0, text, duration);
    }

    public static void showToastWithDuration(Context context, int icon,
            int text, int duration) {
        // A null context shows nothing, without throwing.
        if (context == null) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL,
                0, context.getResources().getDimensionPixelSize(R.dimen.toast_margin));
        toast.setDuration(duration);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.common_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.text);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        textView.setText(text);
        toast.setView(toastView);
        toast.show();
    }

}
