// Stand-in for the editor library's document: the text shown in a field.
package com.evdera.textwarrior.common;

import com.evdera.textwarrior.android.FreeScrollingTextField;

public class Document
{
	private final FreeScrollingTextField field;
	/** The loaded text; once shown, the field's live Editable. */
	public CharSequence text = "";

	public Document(FreeScrollingTextField field)
	{
		this.field = field;
	}

	/** Word wrap on: the field wraps lines; off: it scrolls horizontally. */
	public void setWordWrap(boolean wrap)
	{
		field.setHorizontallyScrolling(!wrap);
	}
}
