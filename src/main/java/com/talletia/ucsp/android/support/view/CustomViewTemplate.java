/*
 * Provides a RelativeLayout base whose subclasses name a layout resource; that layout is inflated
 * once, set up through initViews and resetViews, and added as this view's child, reachable later
 * through getLayoutView. Instances built in code load in the one-argument constructor, while those
 * inflated from XML load in onFinishInflate.
 */
package com.talletia.ucsp.android.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talletia.ucsp.android.support.app.IViewSetup;

/**
 * 自定义视图的抽象类
 */
public abstract class CustomViewTemplate extends RelativeLayout implements IViewSetup {
  
  private RelativeLayout __layoutView = null;
  
  /**
   * 默认构造器
   * 
   * @param context_
   */
  public CustomViewTemplate(Context context_) {
    super(context_);
    
    // Views built in code never reach onFinishInflate, so loading has to happen here.
    __loadView();
  }
  
  /**
   * 含有外部属性设置的构造器
   * 
   * @param context_
   * @param attributeSet_
   */
  public CustomViewTemplate(Context context_, AttributeSet attributeSet_) {
    super(context_, attributeSet_);
  }
  
  /**
   * 含有外部样式设置的构造器
   * 
   * @param context_
   * @param attributeSet_
   * @param defStyle_
   */
  public CustomViewTemplate(Context context_, AttributeSet attributeSet_, int defStyle_) {
    super(context_, attributeSet_, defStyle_);
  }
  
  /**
   * 派生自视界已装载而触发的事件
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    // Runs for XML-inflated instances; the null check in __loadView stops a second call from
    // inflating and adding the layout again.
    __loadView();
  }
  
  /**
   * 装载视界
   */
  private void __loadView() {
    if (null == __layoutView) {
      __layoutView = (RelativeLayout) inflate(getContext(), getLayoutResourceId(), null);
      initViews(null);
      resetViews();
      addView(__layoutView);
    }
  }
  
  /**
   * 获取视界布局资源的Id
   * 
   * @return
   */
  public abstract int getLayoutResourceId();
  
  /**
   * 获取视界的相对布局对象
   * 
   * @return
   */
  public RelativeLayout getLayoutView() {
    return __layoutView;
  }
  
}
