package com.talletia.ucsp.framework.foundation;

import com.talletia.ucsp.framework.util.RandomUtil;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实现类似于iOS环境中的Runloop机制
 */
public class DLRunloopManager {
	/**
	 * 等待超时时间，单位为毫秒<br>
	 * 默认为5000，超时后waitLoop返回{@code 1}
	 */
	private final int __timeout;

	private Map<Integer, Date> __runloopMap = new ConcurrentHashMap<Integer, Date>();

	/**
	 * 实现单例模式的私有DLRunloopManager类对象（采用延迟加载方式）
	 */
	private static DLRunloopManager __sharedInstance;

	/**
	 * 给外部提供获得单例的方法
	 */
	public static synchronized DLRunloopManager sharedInstance() {
		// Lazily created under the class lock; the public constructors still allow separate
		// instances, each with its own map.
		if (null == __sharedInstance) {
			__sharedInstance = new DLRunloopManager();
		}
		return __sharedInstance;
	}

	public DLRunloopManager() {
		this.__timeout = 5000;
	}

	public DLRunloopManager(int timeout_) {
		this.__timeout = timeout_;
	}

	/**
	 * 创建不同参数的ID的方法
	 * 
	 * @return ID标签
	 */
	protected int _getRandomNumber() {
		int number = 0;
		do {
			// Repeats until the number is not waiting. Tags only enter the map in waitLoop, so two
			// tags created before either waits can be equal.
			number = RandomUtil.generate(10);
		} while (__runloopMap.containsKey(number));
		return number;
	}

	/**
	 * 创建一个loop标签<br>
	 * 如果该标签在runloop队列中已经存在，则生成一个新的标签
	 * 
	 * @return 标签
	 */
	public int createTag() {
		return this._getRandomNumber();
	}

	/**
	 * 创建一个loop标签，允许在标签上增加指定值<br>
	 * 如果该标签在runloop队列中已经存在，则生成一个新的标签
	 * 
	 * @param startOffset_
	 *            初始偏移量，主要用于标签的头部定义
	 * @return 标签
	 */
	public int createTag(int startOffset_) {
		int tag;
		// The uniqueness check is made again with the offset added.
		do {
			tag = this._getRandomNumber() + startOffset_;
		} while (__runloopMap.containsKey(tag));
		return tag;
	}

	/**
	 * 唤醒loop，模拟的是唤醒runloop中指定的等待重启的线程
	 * 
	 * @param tag_
	 *            标签
	 */
	public void signalLoop(int tag_) {
		try {
			__runloopMap.remove(tag_);
		} catch (Exception e) {
		}
	}

	/**
	 * 让出控制权，模拟的是使runloop中指定的线程无条件的沉睡
	 * 
	 * @param tag_
	 *            标签
	 * @return {@code 0}已经在等待队列中<br>
	 *         {@code 1}已被唤醒或超过设定的等待时间<br>
	 *         {@code -1}等待过程中出现异常
	 */
	public int waitLoop(int tag_) {
		try {
			if (__runloopMap.containsKey(tag_)) {
				return 0;
			}
			Date startDate = new Date();
			__runloopMap.put(tag_, startDate);
			
			// Polls every 500 ms. The timeout is checked before sleeping, so with 5000 a wait can
			// last about 5500 ms, and a signal is noticed up to 500 ms late.
			while (__runloopMap.containsKey(tag_)) {
				Date currentDate = new Date();
				long diff = currentDate.getTime() - startDate.getTime();

				if (diff > __timeout) {
					// Removes the tag so the same tag can wait again later.
					this.signalLoop(tag_);
					return 1;
				}
				Thread.sleep(500);
			}
		} catch (Exception e) {
			// An interrupted wait frees its tag too.
			this.signalLoop(tag_);
			return -1;
		}
		// Reached when signalLoop removed the tag; callers cannot tell this from a timeout, which
		// also returns 1.
		return 1;
	}
}
