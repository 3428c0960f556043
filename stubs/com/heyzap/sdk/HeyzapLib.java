/*
 * Stand-in for the Heyzap check-in SDK, which is not served by Maven Central. A check-in shows the
 * message it was handed, so the user sees what was checked in; nothing is sent.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.widget.Toast;

public class HeyzapLib {
	public static void setFlags(int flags) {
	}

	public static void checkin(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
