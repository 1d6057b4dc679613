// Stand-in for the editor library's navy (dark) colour scheme.
package com.evdera.textwarrior.common;

public class ColorSchemeNavy extends ColorScheme
{
	public ColorSchemeNavy()
	{
		super(0xFFFFFF55, 0xFF000080, 0xFFFFFFFF, 0xFFC0C0C0, 0xFF55FFFF);
	}
}
