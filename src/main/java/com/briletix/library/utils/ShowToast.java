package com.briletix.library.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.library.R;

/**
 * Toasts: plain text, text with an icon, and a multi-line notice. They work with any context,
 * the application context included.
 */
public class ShowToast {

	public static void showTips(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/** Icon above the text (layout toast_dialog: timage, dialogtext), centred. */
	public static void showTipsView(int icon, Context context, String text) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(app).inflate(R.layout.toast_dialog, null);
		ImageView image = (ImageView) view.findViewById(R.id.timage);
		if (image != null) {
			image.setImageResource(icon);
		}
		TextView tv = (TextView) view.findViewById(R.id.dialogtext);
		if (tv != null) {
			tv.setText(text);
		}
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Multi-line notice (layout toast_dialogs_layout: dialogtext), centred. */
	public static void showTipsViews(Context context, String text) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(app).inflate(R.layout.toast_dialogs_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.dialogtext);
		if (tv != null) {
			tv.setText(text);
		}
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
