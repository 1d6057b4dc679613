// Stand-in for the editor library's grey (light) colour scheme.
package com.evdera.textwarrior.common;

public class ColorSchemeGrey extends ColorScheme
{
	public ColorSchemeGrey()
	{
		super(0xFF000000, 0xFFF0F0F0, 0xFF000080, 0xFF606060, 0xFF800080);
	}
}
