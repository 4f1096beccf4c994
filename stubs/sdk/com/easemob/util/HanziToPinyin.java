// Stand-in for the Easemob SDK's pinyin helper, which can't be had here: it holds no pinyin table,
// so each character is its own token and its target is the character itself.
package com.easemob.util;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static class Token {
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null)
			return tokens;
		for (int i = 0; i < input.length(); i++) {
			if (Character.isWhitespace(input.charAt(i)))
				continue;
			Token token = new Token();
			token.target = input.substring(i, i + 1);
			tokens.add(token);
		}
		return tokens;
	}
}
