// Stand-in for the editor library's touch navigation method; the field's own touch handling moves
// the caret and scrolls.
package com.evdera.textwarrior.android;

public class o
{
	final FreeScrollingTextField field;

	public o(FreeScrollingTextField field)
	{
		this.field = field;
	}
}
