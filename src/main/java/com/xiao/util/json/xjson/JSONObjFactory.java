/*
 * Parses JSON text into Java objects and escapes or unescapes string content. decode picks the
 * array or object decoder from the first character. parseSubString turns one value's text into a
 * JMapObj, JArrayObj, Boolean, null, String, Long or Double, recursing through the two decoders.
 * decodeString and parseUnicode undo escapes when parsing, and encodeString adds them for the
 * toJSONString methods.
 */
package com.xiao.util.json.xjson;

/**
 * JSON对象工厂，用于解析JSON符合式字符串到对象<br>
 * <i>XiaoJSON Util JSONObjFactory</i>
 */
public class JSONObjFactory {

	/**
	 * 将一个JSON符合式字符串解释为JSON对象
	 * 
	 * @param json
	 *            JSON符合式字符串
	 * @return JSON对象，{@link JArrayObj}或{@link JMapObj}
	 * @throws JSONDecodeException
	 *             该字符串不是JSON符合式字符串
	 */
	public static JSONObj decode(String json) throws JSONDecodeException {
		json = json.trim();
		// Anything not starting with '[' goes to JMapObj.decode, which rejects text that is not an
		// object, empty text included.
		if (json.length() > 0 && json.charAt(0) == '[') {
			return JArrayObj.decode(json);
		}
		return JMapObj.decode(json);
	}

	/**
	 * 解释值对象或数组对象
	 * 
	 * @param substr
	 *            JSON符合式字符串
	 * @return 单一类型值或{@link JSONObj}
	 * @throws JSONDecodeException
	 */
	@SuppressWarnings("boxing")
	static Object parseSubString(String substr) throws JSONDecodeException {
		substr = substr.trim();
		// Empty value text is rejected, such as the gap between the commas in [1,,2].
		if (substr.length() < 1) {
			throw new JSONDecodeException("String: " + substr + " is not a array json!");
		}
		Object result;
		switch (substr.charAt(0)) {
		case '{':
			if (substr.length() < 2 || substr.charAt(substr.length() - 1) != '}') {
				throw new JSONDecodeException("String: " + substr + " is not a json!");
			}
			result = JMapObj.decode(substr);
			break;
		case '[':
			if (substr.length() < 2 || substr.charAt(substr.length() - 1) != ']') {
				throw new JSONDecodeException("String: " + substr + " is not a json!");
			}
			result = JArrayObj.decode(substr);
			break;
		case 't':
			if (!substr.equals("true")) {
				throw new JSONDecodeException("String: " + substr + " is not a json!");
			}
			result = true;
			break;
		case 'f':
			if (!substr.equals("false")) {
				throw new JSONDecodeException("String: " + substr + " is not a json!");
			}
			result = false;
			break;
		case 'n':
			if (!substr.equals("null")) {
				throw new JSONDecodeException("String: " + substr + " is not a json!");
			}
			result = null;
			break;
		case '"':
			// The length check stops a lone quote from counting as both the opening and the
			// closing quote.
			if (substr.length() < 2 || substr.charAt(substr.length() - 1) != '"') {
				throw new JSONDecodeException("String: " + substr + " is not a json!");
			}
			String strvalue = substr.substring(1, substr.length() - 1);
			result = decodeString(strvalue);
			break;
		// Long is tried first so integers stay Long, e.g. 42 gives Long 42. 4.2, 1e3 and
		// 9223372036854775808, which is beyond the long range, fall through to Double.
		default:
			try {
				result = Long.parseLong(substr);
			} catch (NumberFormatException e) {
				try {
					result = Double.parseDouble(substr);
				} catch (NumberFormatException e1) {
					throw new JSONDecodeException("String: " + substr + " is not a json!", e1);
				}
			}
		}
		return result;
	}

	/**
	 * 解析JSON符合式字符串
	 * 
	 * @param strvalue
	 *            去除首尾引号的JSON符合式字符串
	 * @return 字面值
	 * @throws JSONDecodeException
	 */
	static String decodeString(String strvalue) throws JSONDecodeException {
		// Each escaped backslash splits the text, so that its backslash starts no other escape. The
		// pieces are decoded alone and joined with one backslash.
		StringBuffer strBuf = new StringBuffer();
		// The regex matches two backslash characters. The limit of -1 keeps trailing empty pieces.
		// For a\\nb the pieces are "a" and "nb", which join back to a, one backslash, then nb, not
		// a newline.
		for (String piece : strvalue.split("\\\\\\\\", -1)) {
			strvalue = piece.replaceAll("\\\\b", "\b");
			strvalue = strvalue.replaceAll("\\\\t", "\t");
			strvalue = strvalue.replaceAll("\\\\n", "\n");
			strvalue = strvalue.replaceAll("\\\\f", "\f");
			strvalue = strvalue.replaceAll("\\\\r", "\r");
			strvalue = strvalue.replaceAll("\\\\\"", "\"");
			strvalue = strvalue.replaceAll("\\\\/", "/");
			// A backslash follows every piece. The last one is then removed by the substring
			// below, so text with no escaped backslash comes back as its single decoded piece.
			strBuf.append(parseUnicode(strvalue)).append('\\');
		}
		return strBuf.substring(0, strBuf.length() - 1);
	}

	/**
	 * 将字面值以JSON符合式字符串形式返回
	 * 
	 * @param strvalue
	 *            字面值
	 * @return JSON符合式字符串
	 */
	static String encodeString(String strvalue) {
		// Backslashes are doubled first. If this ran later, it would also double the backslashes
		// the other replacements add, e.g. a tab would become \\t instead of \t.
		strvalue = strvalue.replaceAll("\\\\", "\\\\\\\\");
		strvalue = strvalue.replaceAll("\b", "\\\\b");
		strvalue = strvalue.replaceAll("\t", "\\\\t");
		strvalue = strvalue.replaceAll("\n", "\\\\n");
		strvalue = strvalue.replaceAll("\f", "\\\\f");
		strvalue = strvalue.replaceAll("\r", "\\\\r");
		strvalue = strvalue.replaceAll("\"", "\\\\\"");

		return strvalue;
	}

	/**
	 * 解析Unicode编码
	 * 
	 * @param str
	 * @return
	 * @throws JSONDecodeException
	 */
	private static String parseUnicode(String str) throws JSONDecodeException {
		int curPos = 0;
		StringBuffer strBuf = new StringBuffer();
		while (true) {
			int index = str.indexOf("\\u", curPos);
			if (index < 0) {
				strBuf.append(str.substring(curPos));
				break;
			}
			if (index + 6 > str.length()) {
				throw new JSONDecodeException("Unexcept \\u! at index" + index + " in " + str);
			}
			String unicode = str.substring(index + 2, index + 6);
			char c;
			try {
				// Four hexadecimal digits give at most FFFF, which fits in a char.
				c = (char) Integer.parseInt(unicode, 16);
			} catch (NumberFormatException e) {
				throw new JSONDecodeException("Unexcept \\u! at index" + index + " in " + str, e);
			}
			strBuf.append(str.substring(curPos, index));
			strBuf.append(c);
			curPos = index + 6;
		}
		return strBuf.toString();
	}
}
