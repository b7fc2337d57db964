/*
 * Draws non-negative random ints below a power of ten from one shared Random.
 */
package com.talletia.ucsp.framework.util;

import java.util.Random;

/*
 * 随机数工具类
 */
public class RandomUtil {
	private static final Random __random = new Random();

	/**
	 * 生成指定位数以内的非负随机数
	 * 
	 * @param length_ 十进制位数，例如4得到0~9999；10位及以上可为任意非负int
	 * @return
	 */
	public static int generate(int length_) {
		// 10^10 would overflow int, so clearing the sign bit gives any non-negative int instead.
		if (length_ >= 10) {
			return __random.nextInt() & Integer.MAX_VALUE;
		}

		// bound becomes 10^length_: 3 gives 1000, so results run 0 to 999. A length_ of 0 or less
		// leaves bound at 1, so the result is always 0.
		int bound = 1;
		for (int i = 0; i < length_; ++i) {
			bound *= 10;
		}
		return __random.nextInt(bound);
	}
}
