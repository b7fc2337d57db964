/*
 * Delivers the current wall-clock time to a listener about once per second, formatted with a
 * pattern that defaults to "k:mm" and can be changed by setFormat or by overriding
 * _setDefaultFormat. start creates a Handler and a self-reposting Runnable. Each tick stores the
 * time in the shared Calendar, calls the listener, then schedules itself for the next whole second
 * of uptime. stop sets a flag and removes the pending tick, and start calls stop before anything
 * else.
 */
package com.talletia.ucsp.android.support.hardware;

import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * 时间观察对象
 * 
 */
public class TimeObserver {
    //--------------------------------------------------
    // 类
    //--------------------------------------------------
    public interface TimeListener {
        /**
         * 时间更新回调
         * @param dateStr_ 按格式生成的时间字符串
         * @param time_ 当前时间（毫秒）
         */
        public void onTimeUpdate(String dateStr_, long time_);
    }
    
    //--------------------------------------------------
    // public
    //--------------------------------------------------
    public static final String TIME_FORMAT_12S = "h:mm:ss aa"; // 12小时制，带秒
    public static final String TIME_FORMAT_24S = "k:mm:ss"; // 24小时制，带秒
    
    public static final String TIME_FORMAT_12 = "h:mm aa"; // 12小时制
    public static final String TIME_FORMAT_24 = "k:mm"; // 24小时制
    
    //--------------------------------------------------
    // private
    //--------------------------------------------------
    private Calendar __calendar;    
    private Handler __handler;
    private Runnable __ticker; 
    
    /**
     * A tick that begins after stop returns at once without reposting, which ends the chain.
     */
    private boolean __tickerStopped = false;
    
    /**
     * Read on every tick, so setFormat takes effect from the next tick.
     */
    private String __format;
    
    /**
     * May be null; ticks keep rescheduling without it.
     */
    private TimeListener __listener;
    
    //--------------------------------------------------
    // protected
    //--------------------------------------------------  
    private void __initClock() {
        if (__calendar == null) {
            __calendar = Calendar.getInstance();
        }
        
        // Runs from the constructor, so an override executes before a subclass's own field
        // initializers.
        _setDefaultFormat();
    }   
    
    /**
     * 设置默认显示时间格式，由子类重载自行实现时间格式
     */
    protected void _setDefaultFormat() {
        // 退到24小时制
        __format = TIME_FORMAT_24;
    }    

    //--------------------------------------------------
    // public
    //--------------------------------------------------
    /**
     * 获取计时器回调接口
     * @return
     */
    public TimeListener getListener() {
        return __listener;
    }
    
    public void setFormat(String format_) {
        __format = format_;
    }
    
    /**
     * 设置时间监听器
     * @param listener_
     */
    public void setListener(TimeListener listener_) {
        __listener = listener_;
    }
 
    /**
     * 开始计时
     */
    public void start() {
        // A tick still pending from an earlier start is dropped, so only one chain of ticks runs.
        stop();
        __tickerStopped = false;
        
        // Handler() binds to the calling thread's Looper, so start must run on a thread that has
        // one, and the ticks run on that thread.
        __handler = new Handler();

        // Run a runnable when the second flips
        __ticker = new Runnable() {
            public void run() {
                // stop() sets this flag and removes the tick already posted.
                if (__tickerStopped) {
                    return;
                }
                    
                long time = System.currentTimeMillis();
                __calendar.setTimeInMillis(time);
                
                if (null != __listener) {
                    // 根据时分秒格式，得到带格式的时间字符串
                    String date = DateFormat.format(__format, __calendar).toString();
                    
                    __listener.onTimeUpdate(date, time);
                }
                
                // 从头开始计时：next为下一秒开始的时间
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next multiple of 1000 ms: now = 12345 gives 12345 + (1000 -
                // 345) = 13000, and now = 13000 gives 14000, never the same instant.
                long next = now + (1000 - now % 1000); // 1000是毫秒
                // The boundary is on the uptime clock that postAtTime expects, not on wall-clock
                // seconds.
                __handler.postAtTime(__ticker, next);
            }
        };
        
        // The first tick runs synchronously, so the listener is called before start returns.
        __ticker.run();        
    }    
    
    /**
     * 停止计时
     */
    public void stop() {
        __tickerStopped = true;
        if (null != __handler) {
            // Guarded because start calls stop before any Handler exists.
            __handler.removeCallbacks(__ticker);
        }
    }

    //--------------------------------------------------
    // system
    //--------------------------------------------------
    public TimeObserver() {
        // 初始化时间，默认数据可重载_setDefaultFormat()设置
        __initClock();
    }    
}
