// Stand-in for the editor library's document writer.
package com.evdera.textwarrior.a;

import java.io.File;

public class af
{
	private final l provider;

	public af(File file, l provider, String encoding, String lineEnding)
	{
		this.provider = provider;
	}

	/** The provider's whole current text. */
	public String a()
	{
		return provider.doc.text.toString();
	}
}
