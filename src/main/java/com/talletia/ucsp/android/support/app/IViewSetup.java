/*
 * Contract for setting up views from a root view group, then resetting and cleaning them.
 */
package com.talletia.ucsp.android.support.app;

import android.view.ViewGroup;

public interface IViewSetup {

    /**
     * 初始化View
     * 
     * @param rootView
     *            rootView
     */
    public void initViews(ViewGroup rootView);
    
    /** 重置view */
    public void resetViews();
    
    /** 清理view */
    public void cleanViews();

}
