// Stand-in for the editor library's document: the text shown in a field.
package com.evdera.textwarrior.a;

import com.evdera.textwarrior.android.FreeScrollingTextField;

public class j
{
	private final FreeScrollingTextField field;
	/** The loaded text; once shown, the field's live Editable. */
	public CharSequence text = "";

	public j(FreeScrollingTextField field)
	{
		this.field = field;
	}

	/** Word wrap on: the field wraps lines; off: it scrolls horizontally. */
	public void a(boolean wrap)
	{
		field.setHorizontallyScrolling(!wrap);
	}
}
