/*
 * Checked exception thrown when text cannot be decoded. Its constructors pass straight to
 * Exception, and the decoders wrap inner failures in it as the cause.
 */
package com.xiao.util.json.xjson;

/**
 * JSON解析异常
 */
public class JSONDecodeException extends Exception {

	/**
	 * 默认序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public JSONDecodeException() {
		super();
	}

	public JSONDecodeException(String message) {
		super(message);
	}

	public JSONDecodeException(Throwable cause) {
		super(cause);
	}

	public JSONDecodeException(String message, Throwable cause) {
		super(message, cause);
	}

	public JSONDecodeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
