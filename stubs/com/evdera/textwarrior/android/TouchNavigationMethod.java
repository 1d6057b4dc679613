// Stand-in for the editor library's touch navigation method; the field's own touch handling moves
// the caret and scrolls.
package com.evdera.textwarrior.android;

public class TouchNavigationMethod
{
	final FreeScrollingTextField field;

	public TouchNavigationMethod(FreeScrollingTextField field)
	{
		this.field = field;
	}
}
