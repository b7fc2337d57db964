/*
 * Declares only a callback interface that receives a key press as its key code and Android
 * KeyEvent.
 */
package com.talletia.ucsp.android.support.hardware;

import android.view.KeyEvent;

public class KeyMonitor {
    //--------------------------------------------------
    // 类
    //--------------------------------------------------
    public interface OnKeyDownListener {
        public void onKeyDown(int keyCode_, KeyEvent keyEvent_);
    }
}
