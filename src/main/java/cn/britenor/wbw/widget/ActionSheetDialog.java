/*
 * Builds a dialog pinned full-width to the bottom of the screen. It holds a grey-backed column of
 * white text rows and, 8dp below it, a separate cancel row. builder() must run first: it creates
 * the dialog and the items column that every other method uses, so calling any of them earlier
 * fails on a null field. Tapping any row dismisses the dialog, and an added row then tells its
 * listener the position it was added at.
 */
package cn.britenor.wbw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.wbw.utils.ScaleUtils;

/** A bottom sheet of text items with a cancel item below them: build(), add items, show(). */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * Holds only the added rows, so its child count is the next row's index; its grey shows
     * through the gaps between rows.
     */
    private LinearLayout items;

    public enum SheetItemColor {
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        int pad = ScaleUtils.dip2px(context, 8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.LTGRAY);
        root.addView(items);
        // The cancel row goes into root, not items, so it never takes an index and its only action
        // is to dismiss.
        TextView cancel = item("取消", SheetItemColor.Blue.color);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.dip2px(context, 48));
        lp.topMargin = pad;
        root.addView(cancel, lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Transparent so that only the rows are opaque and the screen shows through root's 8dp
        // padding around them.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Read before addView, so the first row gets 0 and the third gets 2.
        final int which = items.getChildCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.dip2px(context, 48));
        // Each row after the first sits 1 pixel lower, a raw value not converted from dp, which
        // leaves a thin grey line between rows.
        lp.topMargin = which == 0 ? 0 : 1;
        TextView view = item(text, color.color);
        items.addView(view, lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView item(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }
}
