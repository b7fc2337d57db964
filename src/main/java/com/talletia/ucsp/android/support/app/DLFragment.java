/*
 * Base fragment that hands each message sent to its handler to the subclass through
 * handleUIMessage, can keep the first view it is given as a reused root view, and shows toasts
 * only while attached to an activity. Caching is off unless a subclass sets _autoCachedView before
 * onViewCreated runs.
 */
package com.talletia.ucsp.android.support.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 
 * 作用：封装Fragment常用方法
 * 
 */
public abstract class DLFragment extends Fragment {

    protected boolean _autoCachedView = false;
    protected View _cachedRootView = null;

    /**
     * Built in a field initializer, so the handler is bound to the looper of the thread that
     * creates the fragment; returning false from handleUIMessage lets Handler fall back to its own
     * handleMessage.
     */
    private Handler __uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg_) {
            return handleUIMessage(msg_);
        }
    });

    /**
     * 处理UI线程自定义消息(顺便处理非UI线程自定义消息)
     */
    public abstract boolean handleUIMessage(Message msg_) ;
    
    /**
     * 取得根View
     */
    public View getRootView() {
        return _cachedRootView;
    }

    /**
     * 取得UI线程的handler
     *
     * @return Handler
     */
    public Handler getUIHandler(){
        return __uiHandler;
    }

    /**
     * 判断是否为缓存万能机制下第二次使用此Fragment
     *
     * @return true:为再次使用
     */
    public boolean isCachedView() {
        return (null != _cachedRootView);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Only the first view is kept, so getRootView and isCachedView stay tied to it; later
        // views are ignored and logged.
        if ( _autoCachedView ) {
            if ( null == _cachedRootView ) {
                _cachedRootView = view;
            }
            else {
                Log.v("DLFragment", "onViewCreated() - _cachedRootView has been existed.");
            }
        }
    }

    public void ToastShort( String text_ ) {
        // getActivity is null when the fragment is not attached, and then no toast is shown.
        if ( null != getActivity() ) {
            Toast.makeText(getActivity(), text_, Toast.LENGTH_SHORT).show();
        }
    }
    
    public void ToastLong( String text_ ) {
        if ( null != getActivity() ) {
            Toast.makeText(getActivity(), text_, Toast.LENGTH_LONG).show();
        }
    }
}
