// Stand-in for the editor library's night (dark) colour scheme.
package com.evdera.textwarrior.common;

public class ColorSchemeDark extends ColorScheme
{
	public ColorSchemeDark()
	{
		super(0xFFE0E0E0, 0xFF1E1E1E, 0xFF569CD6, 0xFF6A9955, 0xFFCE9178);
	}
}
