package com.xiao.util.json.xjson;

/**
 * JSON解析好的实体类<br>
 * 可以转换成标准的JSON字符串。<br>
 * <i>XiaoJSON Util JSONObj</i>
 */
public interface JSONObj {

	/**
	 * 返回一个标准形式的JSON字符串
	 * 
	 * @return 标准形式的JSON字符串
	 */
	public String toJSONString();
}
