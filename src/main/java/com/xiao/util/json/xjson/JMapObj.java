/*
 * Models a JSON object as a HashMap from String keys to values. toJSONString writes each entry,
 * recursing into nested JSONObj values. decode scans the text once to find the commas that split
 * top-level pairs. It passes each pair to departKeyValue, which parses the key and value through
 * JSONObjFactory.parseSubString, and that method calls back into decode for nested objects or
 * arrays. On success decode always returns a JMapObj, though its declared type is JSONObj.
 */
package com.xiao.util.json.xjson;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的JSON符合式，用于Map的表示。<br>
 * <i>XiaoJSON Util JMap</i>
 */
public class JMapObj extends HashMap<String, Object> implements JSONObj {

	/** 默认的序列化ID */
	private static final long serialVersionUID = 1L;

	/**
	 * 将JMap转换成JSON字符串
	 * 
	 * @return
	 */
	@Override
	public String toJSONString() {
		// Entries come out in HashMap iteration order, so the output order need not match the
		// order of insertion.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append('{');
		for (Map.Entry<String, Object> e : this.entrySet()) {
			String key = e.getKey();
			Object value = e.getValue();
			strBuf.append('"').append(JSONObjFactory.encodeString(key)).append('"');
			strBuf.append(':');
			// Numbers, booleans and null are written through their toString without quotes, e.g.
			// {"n":1,"b":true,"z":null}.
			if (value instanceof Number || value instanceof Boolean || value == null) {
				strBuf.append(value);
			} else if (value instanceof JSONObj) {
				strBuf.append(((JSONObj) value).toJSONString());
			} else {
				// Any other non-JSONObj value becomes a quoted string of its toString, escaped by
				// encodeString.
				strBuf.append('"').append(JSONObjFactory.encodeString(value.toString())).append('"');
			}
			strBuf.append(',');
		}
		// Every entry ends in a comma, and the last one is overwritten by the closing brace, so
		// {"a":1, becomes {"a":1}. An empty map leaves '{' last, so '}' is appended to give {}.
		if (strBuf.charAt(strBuf.length() - 1) == ',') {
			strBuf.setCharAt(strBuf.length() - 1, '}');
		} else {
			strBuf.append('}');
		}
		return strBuf.toString();
	}

	/**
	 * 解析一个JSON符合式的字符串
	 * 
	 * @param json
	 *            JSON符合式的字符串
	 * @return
	 * @throws JSONDecodeException
	 *             解析失败
	 * 
	 */
	public static JSONObj decode(String json) throws JSONDecodeException {
		json = json.trim();
		if (json.length() < 1 || json.charAt(0) != '{' || json.charAt(json.length() - 1) != '}') {
			throw new JSONDecodeException("String: " + json + " is not a object json!");
		}
		boolean isout = true;
		int arraydep = 0;
		int objdep = 0;
		// Start of the pair now being collected: just past the opening brace, then just past each
		// splitting comma.
		int curPos = 1;
		Object[] kvPair;
		// 存储解析结果
		JMapObj result = new JMapObj();
		// The opening brace puts top-level pairs at objdep 1. Inside strings only quotes and
		// backslashes count, so brackets, braces and commas there are text. Pairs are split only
		// at commas outside strings and outside any open array.
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (!isout && c != '"' && c != '\\') {
				continue;
			}
			switch (c) {
			case '"':
				isout = !isout;
				break;
			case '\\':
				// Inside a string the escaped character is skipped, so \" does not end the string.
				if (!isout) {
					i++;
				}
				break;
			case '{':
				objdep++;
				break;
			case '}':
				objdep--;
				break;
			case '[':
				arraydep++;
				break;
			case ']':
				arraydep--;
				break;
			case ',':
				if (isout && arraydep == 0 && objdep == 1) {
					try {
						kvPair = departKeyValue(json.substring(curPos, i));
						// A repeated key overwrites the earlier value, so the last occurrence
						// wins.
						result.put((String) kvPair[0], kvPair[1]);
						curPos = i + 1;
					} catch (JSONDecodeException e) {
						throw new JSONDecodeException("String: " + json + " is not a object json!", e);
					}
				}
				break;
			default:
				break;
			}
		}
		try {
			// The text from the last splitting comma to just before the closing brace is the final
			// pair. If it is empty, as in {}, nothing is added.
			String subStr = json.substring(curPos, json.length() - 1).trim();
			if (!subStr.equals("")) {
				kvPair = departKeyValue(subStr);
				result.put((String) kvPair[0], kvPair[1]);
			}
		} catch (JSONDecodeException e) {
			throw new JSONDecodeException("String: " + json + " is not a object json!", e);
		}

		// This balance check runs only after every pair has parsed, so an error inside a pair is
		// reported first, wrapped as the cause.
		if (!(isout && arraydep == 0 && objdep == 0)) {
			throw new JSONDecodeException("String: " + json + " is not a object json!");
		}
		return result;
	}

	/**
	 * 将一个json键值对解释为key和value
	 * 
	 * @param str
	 * @return
	 * @throws JSONDecodeException
	 */
	private static Object[] departKeyValue(String str) throws JSONDecodeException {
		// Splits at the first colon outside quotes, so the colon in "t":"x:y" does not split.
		// Everything after that colon is the value text, parsed by parseSubString, which may
		// throw. Since the key must be quoted, parseSubString returns a String for it, and the
		// cast in decode holds.
		str = str.trim();
		Object[] kvPair = new Object[2];
		boolean isout = true;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\\':
				if (!isout) {
					i++;
				}
				break;
			case '"':
				isout = !isout;
				break;
			case ':':
				if (isout) {
					String keyStr = str.substring(0, i).trim();
					// The trimmed key text must be a quoted string, the empty key "" included.
					if (keyStr.length() < 2 || keyStr.charAt(0) != '"' || keyStr.charAt(keyStr.length() - 1) != '"') {
						throw new JSONDecodeException("String: " + str + " is not a json key-value pair!");
					}
					kvPair[0] = JSONObjFactory.parseSubString(keyStr);
					String valueStr = str.substring(i + 1);
					kvPair[1] = JSONObjFactory.parseSubString(valueStr);
					return kvPair;
				}
				break;
			default:
				break;
			}
		}
		// Reached when no colon appears outside quotes, as in a bare "a".
		throw new JSONDecodeException("String: " + str + " is not a json key-value pair!");
	}
}
