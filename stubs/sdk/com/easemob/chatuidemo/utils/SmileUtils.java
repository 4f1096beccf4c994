// Stand-in for the Easemob demo's emoticon helper, which can't be had here: the text is kept as it is, with no emoticon images.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SmileUtils {
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
