// Stand-in for the editor library's second day (light) colour scheme.
package com.evdera.textwarrior.common;

public class ColorSchemeLight2 extends ColorScheme
{
	public ColorSchemeLight2()
	{
		super(0xFF202020, 0xFFFDF6E3, 0xFF7A1FA2, 0xFF6B6B6B, 0xFF0B6E4F);
	}
}
