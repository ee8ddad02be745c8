package com.xiao.util.json.xjson;

import java.util.ArrayList;

/**
 * 简单的JSON符合式，用于数组的表示。<br>
 * <i>XiaoJSON Util JArray</i>
 */
public class JArrayObj extends ArrayList<Object> implements JSONObj {

	/** 默认序列ID */
	private static final long serialVersionUID = 1L;

	/**
	 * 将JArray转换成JSON字符串
	 * 
	 * @return
	 */
	@Override
	public String toJSONString() {
		// Numbers, booleans and null are written bare. Nested JSONObj values render themselves.
		// Anything else becomes a quoted, escaped string of its toString().
		StringBuffer strBuf = new StringBuffer();
		strBuf.append('[');
		for (Object o : this) {
			if (o instanceof Number || o instanceof Boolean || o == null) {
				strBuf.append(o);
			} else if (o instanceof JSONObj) {
				strBuf.append(((JSONObj) o).toJSONString());
			} else {
				strBuf.append('"').append(JSONObjFactory.encodeString(o.toString())).append('"');
			}
			strBuf.append(',');
		}
		// Each element leaves a trailing comma, which becomes the closing bracket. An empty list
		// has only "[" and gets "]" appended, giving "[]".
		if (strBuf.charAt(strBuf.length() - 1) == ',') {
			strBuf.setCharAt(strBuf.length() - 1, ']');
		} else {
			strBuf.append(']');
		}
		return strBuf.toString();
	}

	/**
	 * 解析一个JSON符合式的数组字符串
	 * 
	 * @param json
	 *            JSON符合式的数组
	 * @return
	 * @throws JSONDecodeException
	 *             解析失败
	 * 
	 */
	public static JArrayObj decode(String json) throws JSONDecodeException {
		json = json.trim();
		if (json.length() < 1 || json.charAt(0) != '[' || json.charAt(json.length() - 1) != ']') {
			throw new JSONDecodeException("String: " + json + " is not a array json!");
		}
		boolean isout = true;
		int arraydep = 0;
		int objdep = 0;
		int curPos = 1;
		// 存储解析结果
		JArrayObj result = new JArrayObj();
		// The scan starts at the opening bracket, so top-level elements sit at arraydep 1. Inside
		// strings only quotes and backslashes count, so brackets, braces and commas there are text.
		// Commas split only outside strings and outside any open object.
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
				if (!isout) {
					// Inside a string a backslash skips the next character, so an escaped quote
					// does not end the string.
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
				if (isout && arraydep == 1 && objdep == 0) {
					try {
						result.add(JSONObjFactory.parseSubString(json.substring(curPos, i)));
						curPos = i + 1;
					} catch (JSONDecodeException e) {
						throw new JSONDecodeException("String: " + json + " is not a array json!", e);
					}
				}
				break;
			default:
				break;
			}
		}
		try {
			// The text after the last split, minus the closing bracket, is the final element. For
			// "[]" it is empty and nothing is added.
			String subStr = json.substring(curPos, json.length() - 1).trim();
			if (!subStr.equals("")) {
				result.add(JSONObjFactory.parseSubString(subStr));
			}
		} catch (JSONDecodeException e) {
			throw new JSONDecodeException("String: " + json + " is not a array json!", e);
		}

		// All depths must return to zero with no string left open, otherwise the brackets or
		// quotes are unbalanced.
		if (!(isout && arraydep == 0 && objdep == 0)) {
			throw new JSONDecodeException("String: " + json + " is not a array json!");
		}
		return result;
	}

}
