/*
 * Keeps at most one loading dialog in static fields, together with the context and layout it was
 * built for, so a repeat call for the same screen and style only swaps the text. Every confirm
 * dialog is built by alert, which first removes the loading dialog and records the new dialog for
 * setDisMissListenner. Buttons are wired through button, which dismisses the dialog and then calls
 * the DialogHandler's confirm or cancel side with the caller's tag. Calls with a null context or a
 * finishing activity show nothing.
 */
package com.briletix.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.library.R;

/**
 * The app's loading dialog and its confirm dialogs. A button first dismisses its dialog, then
 * calls the handler with the dialog and the tag the caller gave.
 */
public class ShowProgressBar {

	/** Button callbacks of the confirm dialogs; cancelButton does nothing unless overridden. */
	public static abstract class DialogHandler {
		/**
		 * Runs after the dialog is dismissed; the dialog is passed so its views, such as the mark
		 * input, can still be read.
		 */
		public abstract void confirmButton(Dialog dialog, Object object);

		public void cancelButton(Dialog dialog, Object object) {
		}
	}

	/**
	 * These four describe the single loading dialog. removeDiolog clears the first three;
	 * loadingLayout is left, but it is only compared while loadingDialog is set.
	 */
	private static Dialog loadingDialog;
	private static TextView loadingText;
	private static Context loadingContext;
	private static int loadingLayout;
	/**
	 * The last dialog built by alert; it is kept after that dialog closes.
	 */
	private static Dialog alertDialog;

	private static boolean unusable(Context context) {
		// A finishing activity cannot show a window, so such calls are dropped; contexts that are
		// not activities pass.
		return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
	}

	/** Loading dialog with a message; showing it again for the same screen only changes the text. */
	public static void showDiolog(Context context, String text) {
		showLoading(context, text, R.layout.loading);
	}

	/** The second loading style; removeDiolog dismisses it too. */
	public static void showToastDialog(Context context, String text) {
		showLoading(context, text, R.layout.loading_tip);
	}

	private static void showLoading(Context context, String text, int layout) {
		if (unusable(context)) {
			return;
		}
		// Reuse requires the very same context object and the same layout; another screen or the
		// other loading style rebuilds the dialog.
		if (loadingDialog != null && loadingDialog.isShowing() && loadingContext == context
				&& loadingLayout == layout) {
			if (loadingText != null) {
				loadingText.setText(text);
			}
			return;
		}
		// The old dialog is removed first, so two loading dialogs never overlap.
		removeDiolog();
		Dialog dialog = new Dialog(context, R.style.loadingStyle);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		// Back cancels the dialog but a touch outside does not.
		dialog.setCanceledOnTouchOutside(false);
		View progress = dialog.findViewById(R.id.progressbar);
		// The spin animation runs only when the layout's progressbar is an ImageView.
		if (progress instanceof ImageView) {
			progress.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_style));
		}
		loadingText = (TextView) dialog.findViewById(R.id.dialogtext);
		if (loadingText != null) {
			loadingText.setText(text);
		}
		loadingDialog = dialog;
		loadingContext = context;
		loadingLayout = layout;
		dialog.show();
	}

	/** Dismisses the loading dialog, if any. */
	public static void removeDiolog() {
		// Fields are cleared before the dismiss, so a later show builds afresh even if the dismiss
		// throws.
		Dialog dialog = loadingDialog;
		loadingDialog = null;
		loadingText = null;
		loadingContext = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is already gone with its screen
			}
		}
	}

	private static Dialog alert(Context context, int layout) {
		// Opening a confirm dialog always takes down the loading dialog.
		removeDiolog();
		Dialog dialog = new Dialog(context, R.style.theme_dialog_alert);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(true);
		alertDialog = dialog;
		return dialog;
	}

	private static void setText(Dialog dialog, int id, String text) {
		View v = dialog.findViewById(id);
		// A null text keeps the layout's own text.
		if (v instanceof TextView && text != null) {
			((TextView) v).setText(text);
		}
	}

	private static void button(final Dialog dialog, int id, String text, final DialogHandler handler,
			final Object object, final boolean confirm) {
		View v = dialog.findViewById(id);
		// A layout without this button gets no listener; a null label keeps the layout's text.
		if (v == null) {
			return;
		}
		if (v instanceof TextView && text != null) {
			((TextView) v).setText(text);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismiss comes first, so a handler that opens another dialog does so after this
				// one is gone; with a null handler the button only closes the dialog.
				dialog.dismiss();
				if (handler != null) {
					if (confirm) {
						handler.confirmButton(dialog, object);
					} else {
						handler.cancelButton(dialog, object);
					}
				}
			}
		});
	}

	private static void twoButtons(Context context, int layout, String title, String text, String ok,
			String cancel, DialogHandler handler, Object object) {
		if (unusable(context)) {
			return;
		}
		Dialog dialog = alert(context, layout);
		setText(dialog, R.id.tv_title, title);
		setText(dialog, R.id.messages, text);
		button(dialog, R.id.bt_ok, ok, handler, object, true);
		button(dialog, R.id.bt_cancel, cancel, handler, object, false);
		dialog.show();
	}

	/** Message and one button (layout alert_ok_dialog); handler may be null. */
	public static void showTitleDialog(Context context, String text, String ok, DialogHandler handler, Object object) {
		if (unusable(context)) {
			return;
		}
		Dialog dialog = alert(context, R.layout.alert_ok_dialog);
		setText(dialog, R.id.messages, text);
		button(dialog, R.id.bt_ok, ok, handler, object, true);
		dialog.show();
	}

	/** Message and two buttons (layout alert_dialog). */
	public static void showTitleDialog(Context context, String text, String ok, String cancel,
			DialogHandler handler, Object object) {
		// The two-button forms differ only in layout and title; a null title leaves the layout's
		// own.
		twoButtons(context, R.layout.alert_dialog, null, text, ok, cancel, handler, object);
	}

	/** Title, message and two buttons (layout about_details_dialog). */
	public static void showAboutDetailDialog(Context context, String title, String text, String ok,
			String cancel, DialogHandler handler, Object object) {
		twoButtons(context, R.layout.about_details_dialog, title, text, ok, cancel, handler, object);
	}

	/** Title, an input (EditText tv_detail, read from the dialog by the handler) and two buttons. */
	public static void showMarkDialog(Context context, String title, String hint, String ok, String cancel,
			DialogHandler handler, Object object) {
		if (unusable(context)) {
			return;
		}
		Dialog dialog = alert(context, R.layout.accept_mark_dialog);
		setText(dialog, R.id.tv_title, title);
		View input = dialog.findViewById(R.id.tv_detail);
		if (input instanceof EditText) {
			((EditText) input).setHint(hint);
		}
		button(dialog, R.id.bt_ok, ok, handler, object, true);
		button(dialog, R.id.bt_cancel, cancel, handler, object, false);
		dialog.show();
	}

	public static void showAcceptDialog(Context context, String text, String ok, String cancel,
			DialogHandler handler, Object object) {
		twoButtons(context, R.layout.accept_dialog, null, text, ok, cancel, handler, object);
	}

	public static void showAcceptOrderDialog(Context context, String text, String ok, String cancel,
			DialogHandler handler, Object object) {
		twoButtons(context, R.layout.accept_order_dialog, null, text, ok, cancel, handler, object);
	}

	/** "Review failed" dialog with the reason (layout home_tips_dialog). */
	public static void showNotPassReason(Context context, String reason) {
		if (unusable(context)) {
			return;
		}
		Dialog dialog = alert(context, R.layout.home_tips_dialog);
		setText(dialog, R.id.tv_title, "审核不通过，原因如下：");
		setText(dialog, R.id.messages, reason);
		// Null text, handler and tag: the button keeps its layout label and only closes the
		// dialog.
		button(dialog, R.id.bt_ok, null, null, null, true);
		dialog.show();
	}

	/** Attaches to the confirm dialog shown last. */
	public static void setDisMissListenner(DialogInterface.OnDismissListener listener) {
		// Does nothing if no confirm dialog has been built yet.
		if (alertDialog != null) {
			alertDialog.setOnDismissListener(listener);
		}
	}
}
