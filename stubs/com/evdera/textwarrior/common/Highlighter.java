// Stand-in for the editor library's syntax highlighter: colours keywords, comments and strings.
package com.evdera.textwarrior.common;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import com.evdera.textwarrior.android.FreeScrollingTextField;

public class Highlighter
{
	private static LanguagePascal language;
	private final FreeScrollingTextField field;

	public Highlighter(FreeScrollingTextField field)
	{
		this.field = field;
	}

	/** Sets the language that all fields highlight with. */
	public static void setLanguage(LanguagePascal lang)
	{
		language = lang;
	}

	/** Re-reads the field's text and colours it with the field's scheme. */
	public void highlight()
	{
		Editable ed = field.getText();
		for (ForegroundColorSpan old : ed.getSpans(0, ed.length(), ForegroundColorSpan.class))
			ed.removeSpan(old);
		if (language == null)
			return;
		ColorScheme cs = field.getColorScheme();
		String t = ed.toString();
		int pos = 0;
		while (pos < t.length())
		{
			char c = t.charAt(pos);
			int end = pos + 1;
			int color = 0;
			String[] cm = commentAt(t, pos);
			if (cm != null)
			{
				end = t.indexOf(cm[1], pos + cm[0].length());
				end = end < 0 ? t.length() : end + cm[1].length();
				color = cs.comment;
			}
			else
			if (c == language.quote)
			{
				while (end < t.length() && t.charAt(end) != c && t.charAt(end) != '\n')
					end++;
				end = Math.min(end + 1, t.length());
				color = cs.string;
			}
			else
			if (isWordChar(c))
			{
				while (end < t.length() && isWordChar(t.charAt(end)))
					end++;
				if (language.isKeyword(t.substring(pos, end)))
					color = cs.keyword;
			}
			// Colour 0 means plain text, which the field's text colour covers.
			if (color != 0)
				ed.setSpan(new ForegroundColorSpan(color), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			pos = end;
		}
	}

	private static String[] commentAt(String t, int pos)
	{
		for (String[] cm : language.comments)
			if (t.startsWith(cm[0], pos))
				return cm;
		return null;
	}

	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
