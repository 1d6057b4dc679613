// Stand-in for the editor library's second night (dark) colour scheme.
package com.evdera.textwarrior.common;

public class ColorSchemeDark2 extends ColorScheme
{
	public ColorSchemeDark2()
	{
		super(0xFFF8F8F2, 0xFF272822, 0xFFF92672, 0xFF9E9A85, 0xFFE6DB74);
	}
}
