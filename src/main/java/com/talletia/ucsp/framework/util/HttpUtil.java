/*
 * Joins a map of parameters into form-encoded text, URL-encoding each key and value with the given
 * charset. For example, {"a b": "c&d"} with UTF-8 gives a+b=c%26d.
 */
package com.talletia.ucsp.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/*
 * HTTP工具类
 */
public class HttpUtil {
	/**
	 * 将参数组装为表单编码文本，如 k1=v1&k2=v2，键和值均按encoding_编码
	 * 
	 * @param parameters_ 参数，为null或空时得到空文本
	 * @param encoding_ 编码
	 * @return
	 */
	public static StringBuffer getParameters(Map<String, String> parameters_, String encoding_)
			throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer("");

		if (null != parameters_) {
			for (Map.Entry<String, String> entry : parameters_.entrySet()) {
				// The separator goes before every pair but the first, so the text never starts or
				// ends with an ampersand. Pairs come out in the map's own iteration order.
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(entry.getKey(), encoding_));
				sb.append("=");
				sb.append(URLEncoder.encode(entry.getValue(), encoding_));
			}
		}

		return sb;
	}
}
