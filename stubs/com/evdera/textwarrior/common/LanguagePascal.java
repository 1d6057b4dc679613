// Stand-in for the editor library's Pascal language definition.
package com.evdera.textwarrior.common;

import java.util.Locale;
import java.util.Set;

public class LanguagePascal
{
	private final Set<String> keywords = Set.of("and", "array", "asm", "begin", "case", "class", "const",
			"constructor", "destructor", "div", "do", "downto", "else", "end", "except", "exports", "file",
			"finalization", "finally", "for", "function", "goto", "if", "implementation", "in", "inherited",
			"initialization", "inline", "interface", "is", "label", "library", "mod", "nil", "not", "object",
			"of", "on", "operator", "or", "out", "packed", "private", "procedure", "program", "property",
			"protected", "public", "published", "raise", "record", "repeat", "resourcestring", "set", "shl",
			"shr", "string", "then", "threadvar", "to", "try", "type", "unit", "until", "uses", "var", "while",
			"with", "xor");
	/** Opening and closing marks of each comment form. */
	public final String[][] comments = {{"{", "}"}, {"(*", "*)"}, {"//", "\n"}};
	public final char quote = '\'';

	public static LanguagePascal getInstance()
	{
		return new LanguagePascal();
	}

	public boolean isKeyword(String word)
	{
		return keywords.contains(word.toLowerCase(Locale.ROOT));
	}
}
