// Stand-in for the editor library's day (light) colour scheme.
package com.evdera.textwarrior.common;

public class ColorSchemeLight extends ColorScheme
{
	public ColorSchemeLight()
	{
		super(0xFF000000, 0xFFFFFFFF, 0xFF0000C0, 0xFF008000, 0xFFA31515);
	}
}
