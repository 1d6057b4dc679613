// Stand-in for the editor library's colour scheme base class.
package com.evdera.textwarrior.common;

import android.graphics.Color;

public abstract class ColorScheme
{
	public final int text, background, keyword, comment, string;

	protected ColorScheme(int text, int background, int keyword, int comment, int string)
	{
		this.text = text;
		this.background = background;
		this.keyword = keyword;
		this.comment = comment;
		this.string = string;
	}

	/** True when the background is dark. */
	public boolean isDark()
	{
		return Color.red(background) + Color.green(background) + Color.blue(background) < 384;
	}
}
