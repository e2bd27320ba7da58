/*
 * A plain Dialog built with a given theme resource that adds nothing else.
 */
package com.quamevo.android.dialog;

import android.app.Dialog;
import android.content.Context;

public class DefaultDialog extends Dialog {

	public DefaultDialog(Context context, int theme) {
		super(context, theme);
	}
}
