/*
 * Self-rescheduling check that switches the editor between the Dark2 and Light2 color schemes by
 * hour of day while highlightMode is 5.
 */
package com.welveria.droidpascal;

import com.evdera.textwarrior.common.ColorSchemeDark2;
import com.evdera.textwarrior.common.ColorSchemeLight2;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimeBasedSchemeAltTask implements Runnable {
	final PasGuiMain main;

	TimeBasedSchemeAltTask(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void run() {

		// Runs only while highlightMode is 5. Unlike mode 2, the scheme is chosen by instanceof
		// checks.
		if (main.highlightMode == 5) {
			SimpleDateFormat df = new SimpleDateFormat("HH");
			Date now = new Date();
			// E.g. hour 21 or 3 picks Dark2; hours 8 to 19 pick Light2.
			int hours = Integer.parseInt(df.format(now));
			if ((hours >= 20 || hours < 8)
					&& !(main.editor.getColorScheme() instanceof ColorSchemeDark2)) {
				main.editor.setColorScheme(new ColorSchemeDark2());
				main.editor.refresh();
			}
			if (hours >= 8 && hours < 20
					&& !(main.editor.getColorScheme() instanceof ColorSchemeLight2)) {
				main.editor.setColorScheme(new ColorSchemeLight2());
				main.editor.refresh();
			}
			// Reposts itself every minute, so a switch lands within about a minute of 8:00 or
			// 20:00.
			main.handler.postDelayed(this, 60000);	
		}
		
	}
}
