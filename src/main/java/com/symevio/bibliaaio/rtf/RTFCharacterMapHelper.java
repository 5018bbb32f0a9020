/*
 * Translates one RTF control word that stands for a single character into that Java char. The
 * parser hands over two kinds of word. One is a hex escape: an apostrophe and two hex digits, such
 * as "'e9". The other is a Unicode word that the parser closes on '?', such as "u8220?". The
 * parser's appendCharacter writes the returned char either into the plain text or into a group's
 * parameter buffer, so each call adds one char, a space when the code is not listed.
 */
package com.symevio.bibliaaio.rtf;

import com.symevio.log.Log;

public class RTFCharacterMapHelper {
	/**
	 * Matches on the trimmed text of the word's buffer. Trimming is needed because the parser
	 * appends the space that ends a word before closing it, so "'e9 " must still match "'e9".
	 * Matching is case-sensitive and only lowercase hex digits are listed, so "'E9" reaches the
	 * default branch.
	 */
	public static char getCharacter(ControlWord controlWord){
		// Fallback result: any text not listed below leaves c as a space, so an unknown escape
		// still adds one character to the output.
		char c = ' ';
		// The labels are in no strict order, which is harmless because a string switch picks the
		// one equal label. A duplicate label will not compile, so check that a code is absent
		// before adding it.
		switch (controlWord.getControlWord().toString().trim()) {
			// Below "'80" each label's two hex digits are the code of the char it gives, e.g.
			// "'41" is 0x41, 'A'. Only the printable range from "'20" to "'7e" is listed, so a
			// control byte such as "'0a" falls to the default.
			case "'20":
				c = ' ';
				break;
			case "'21":
				c = '!';
				break;
			case "'22":
				c = '"';
				break;
			case "'23":
				c = '#';
				break;
			case "'24":
				c = '$';
				break;
			case "'25":
				c = '%';
				break;
			case "'26":
				c = '&';
				break;
			case "'27":
				c = '\'';
				break;
			case "'28":
				c = '(';
				break;
			case "'29":
				c = ')';
				break;
			case "'30":
				c = '0';
				break;
			case "'31":
				c = '1';
				break;
			case "'32":
				c = '2';
				break;
			case "'33":
				c = '3';
				break;
			case "'34":
				c = '4';
				break;
			case "'35":
				c = '5';
				break;
			case "'36":
				c = '6';
				break;
			case "'37":
				c = '7';
				break;
			case "'38":
				c = '8';
				break;
			case "'39":
				c = '9';
				break;
			case "'2a":
				c = '*';
				break;
			case "'2b":
				c = '+';
				break;
			case "'2c":
				c = ',';
				break;
			// A word whose whole text is a dash yields the same char as "'2d".
			case "-":
			case "'2d":
				c = '-';
				break;
			case "'2e":
				c = '.';
				break;
			case "'2f":
				c = '/';
				break;
			case "'40":
				c = '@';
				break;
			case "'41":
				c = 'A';
				break;
			case "'42":
				c = 'B';
				break;
			case "'43":
				c = 'C';
				break;
			case "'44":
				c = 'D';
				break;
			case "'45":
				c = 'E';
				break;
			case "'46":
				c = 'F';
				break;
			case "'47":
				c = 'G';
				break;
			case "'48":
				c = 'H';
				break;
			case "'49":
				c = 'I';
				break;
			case "'3a":
				c = ':';
				break;
			case "'3b":
				c = ';';
				break;
			case "'3c":
				c = '<';
				break;
			case "'3d":
				c = '=';
				break;
			case "'3e":
				c = '>';
				break;
			case "'3f":
				c = '?';
				break;
			case "'50":
				c = 'P';
				break;
			case "'51":
				c = 'Q';
				break;
			case "'52":
				c = 'R';
				break;
			case "'53":
				c = 'S';
				break;
			case "'54":
				c = 'T';
				break;
			case "'55":
				c = 'U';
				break;
			case "'56":
				c = 'V';
				break;
			case "'57":
				c = 'W';
				break;
			case "'58":
				c = 'X';
				break;
			case "'59":
				c = 'Y';
				break;
			case "'4a":
				c = 'J';
				break;
			case "'4b":
				c = 'K';
				break;
			case "'4c":
				c = 'L';
				break;
			case "'4d":
				c = 'M';
				break;
			case "'4e":
				c = 'N';
				break;
			case "'4f":
				c = 'O';
				break;
			case "'60":
				c = '`';
				break;
			case "'61":
				c = 'a';
				break;
			case "'62":
				c = 'b';
				break;
			case "'63":
				c = 'c';
				break;
			case "'64":
				c = 'd';
				break;
			case "'65":
				c = 'e';
				break;
			case "'66":
				c = 'f';
				break;
			case "'67":
				c = 'g';
				break;
			case "'68":
				c = 'h';
				break;
			case "'69":
				c = 'i';
				break;
			case "'5a":
				c = 'Z';
				break;
			case "'5b":
				c = '[';
				break;
			case "'5c":
				c = '\\';
				break;
			case "'5d":
				c = ']';
				break;
			case "'5e":
				c = '^';
				break;
			case "'5f":
				c = '_';
				break;
			case "'70":
				c = 'p';
				break;
			case "'71":
				c = 'q';
				break;
			case "'72":
				c = 'r';
				break;
			case "'73":
				c = 's';
				break;
			case "'74":
				c = 't';
				break;
			case "'75":
				c = 'u';
				break;
			case "'76":
				c = 'v';
				break;
			case "'77":
				c = 'w';
				break;
			case "'78":
				c = 'x';
				break;
			case "'79":
				c = 'y';
				break;
			case "'6a":
				c = 'j';
				break;
			case "'6b":
				c = 'k';
				break;
			case "'6c":
				c = 'l';
				break;
			case "'6d":
				c = 'm';
				break;
			case "'6e":
				c = 'n';
				break;
			case "'6f":
				c = 'o';
				break;
			// From "'80" upward the label no longer equals the resulting code point: "'80" yields
			// '€', U+20AC, not U+0080. Codes absent from the list, such as "'81", "'8d", "'90" and
			// "'a0", fall to the default.
			case "'80":
				c = '€';
				break;
			case "'82":
				c = '\u201A';
				break;
			case "'83":
				c = 'ƒ';
				break;
			case "'85":
				c = '…';
				break;
			case "'86":
				c = '†';
				break;
			case "'87":
				c = '‡';
				break;
			case "'88":
				c = '\u02C6';
				break;
			case "'89":
				c = '‰';
				break;
			case "'7a":
				c = 'z';
				break;
			case "'7b":
				c = '{';
				break;
			case "'7c":
				c = '|';
				break;
			case "'7d":
				c = '}';
				break;
			// "'98" shares the tilde result with "'7e".
			case "'98":
			case "'7e":
				c = '~';
				break;
			case "'95":
				c = '•';
				break;
			case "'96":
				c = '–';
				break;
			case "'97":
				c = '—';
				break;
			case "'99":
				c = '™';
				break;
			case "'8a":
				c = 'Š';
				break;
			case "'8b":
				c = '‹';
				break;
			case "'8c":
				c = 'Œ';
				break;
			case "'8e":
				c = 'Ž';
				break;
			case "'9a":
				c = 'š';
				break;
			case "'9b":
				c = '›';
				break;
			case "'9c":
				c = 'œ';
				break;
			case "'9e":
				c = 'ž';
				break;
			case "'9f":
				c = 'Ÿ';
				break;
			case "'a1":
				c = '¡';
				break;
			case "'a2":
				c = '¢';
				break;
			case "'a3":
				c = '£';
				break;
			case "'a4":
				c = '¤';
				break;
			case "'a5":
				c = '¥';
				break;
			case "'a6":
				c = '¦';
				break;
			case "'a7":
				c = '§';
				break;
			case "'a8":
				c = '¨';
				break;
			case "'a9":
				c = '©';
				break;
			case "'b0":
				c = '°';
				break;
			case "'b1":
				c = '±';
				break;
			case "'b2":
				c = '²';
				break;
			case "'b3":
				c = '³';
				break;
			case "'b4":
				c = '´';
				break;
			case "'b5":
				c = 'µ';
				break;
			case "'b6":
				c = '¶';
				break;
			case "'b7":
				c = '·';
				break;
			case "'b8":
				c = '¸';
				break;
			case "'b9":
				c = '¹';
				break;
			case "'aa":
				c = 'ª';
				break;
			case "'ab":
				c = '«';
				break;
			case "'ac":
				c = '¬';
				break;
			case "'ae":
				c = '®';
				break;
			case "'af":
				c = '¯';
				break;
			case "'c0":
				c = 'À';
				break;
			case "'c1":
				c = 'Á';
				break;
			case "'c2":
				c = 'Â';
				break;
			case "'c3":
				c = 'Ã';
				break;
			case "'c4":
				c = 'Ä';
				break;
			case "'c5":
				c = 'Å';
				break;
			case "'c6":
				c = 'Æ';
				break;
			case "'c7":
				c = 'Ç';
				break;
			case "'c8":
				c = 'È';
				break;
			case "'c9":
				c = 'É';
				break;
			case "'ba":
				c = 'º';
				break;
			case "'bb":
				c = '»';
				break;
			case "'bc":
				c = '¼';
				break;
			case "'bd":
				c = '½';
				break;
			case "'be":
				c = '¾';
				break;
			case "'bf":
				c = '¿';
				break;
			case "'d0":
				c = 'Ð';
				break;
			case "'d1":
				c = 'Ñ';
				break;
			case "'d2":
				c = 'Ò';
				break;
			case "'d3":
				c = 'Ó';
				break;
			case "'d4":
				c = 'Ô';
				break;
			case "'d5":
				c = 'Õ';
				break;
			case "'d6":
				c = 'Ö';
				break;
			case "'d7":
				c = '×';
				break;
			case "'d8":
				c = 'Ø';
				break;
			case "'d9":
				c = 'Ù';
				break;
			case "'ca":
				c = 'Ê';
				break;
			case "'cb":
				c = 'Ë';
				break;
			case "'cc":
				c = 'Ì';
				break;
			case "'cd":
				c = 'Í';
				break;
			case "'ce":
				c = 'Î';
				break;
			case "'cf":
				c = 'Ï';
				break;
			case "'e0":
				c = 'à';
				break;
			case "'e1":
				c = 'á';
				break;
			case "'e2":
				c = 'â';
				break;
			case "'e3":
				c = 'ã';
				break;
			case "'e4":
				c = 'ä';
				break;
			case "'e5":
				c = 'å';
				break;
			case "'e6":
				c = 'æ';
				break;
			case "'e7":
				c = 'ç';
				break;
			case "'e8":
				c = 'è';
				break;
			case "'e9":
				c = 'é';
				break;
			case "'da":
				c = 'Ú';
				break;
			case "'db":
				c = 'Û';
				break;
			case "'dc":
				c = 'Ü';
				break;
			case "'dd":
				c = 'Ý';
				break;
			case "'de":
				c = 'Þ';
				break;
			case "'df":
				c = 'ß';
				break;
			case "'f0":
				c = 'ð';
				break;
			case "'f1":
				c = 'ñ';
				break;
			case "'f2":
				c = 'ò';
				break;
			case "'f3":
				c = 'ó';
				break;
			case "'f4":
				c = 'ô';
				break;
			case "'f5":
				c = 'õ';
				break;
			case "'f6":
				c = 'ö';
				break;
			case "'f7":
				c = '÷';
				break;
			case "'f8":
				c = 'ø';
				break;
			case "'f9":
				c = 'ù';
				break;
			case "'ea":
				c = 'ê';
				break;
			case "'eb":
				c = 'ë';
				break;
			case "'ec":
				c = 'ì';
				break;
			case "'ed":
				c = 'í';
				break;
			case "'ee":
				c = 'î';
				break;
			case "'ef":
				c = 'ï';
				break;
			case "'fa":
				c = 'ú';
				break;
			case "'fb":
				c = 'û';
				break;
			case "'fc":
				c = 'ü';
				break;
			case "'fd":
				c = 'ý';
				break;
			case "'fe":
				c = 'þ';
				break;
			case "'ff":
				c = 'ÿ';
				break;
			// Unicode words still carry the '?' the parser closed them on, so each label must
			// include it. The decimal number is the code point, 8220 being 0x201C. Only these four
			// are handled, and any other u-word logs and yields a space. The hex escapes "'84" and
			// "'93" give 8220 as well.
			case "u8220?":
			case "'84":
			case "'93":
				c = 8220;
				break;//open double quote
			case "u8221?":
			case "'94":
				c = 8221;
				break;//close double quote
			case "u8216?":
			case "'91":
				c = 8216;
				break;//open single quote
			case "u8217?":
			case "'92":
				c = 8217;
				break;//close single quote
			// Unknown words are logged with their untrimmed text. The switch itself throws
			// nothing, and the space set above is returned.
			default:
				Log.w("RTFCharacterMapHelper.getCharacter Not precessed character map: "+controlWord.getControlWord().toString());
				break;
		}

		return c;
	}
}
