/*
 * Animates a view's layout width and height from start sizes to end sizes by rewriting its layout
 * params on every frame.
 */
package com.talletia.ucsp.android.uilib.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 重设尺寸动画
 */
public class ResizeAnimation extends Animation {
  
  /**
   * 视图对象
   */
  public final View view;
  /**
   * 起始宽度
   */
  public final int  startWidth;
  /**
   * 终止宽度
   */
  public final int  endWidth;
  /**
   * 起始高度
   */
  public final int  startHeight;
  /**
   * 终止高度
   */
  public final int  endHeight;
  
  /**
   * 宽度差值
   */
  private int __distanceWidth;
  /**
   * 高度差值
   */
  private int __distanceHeight;
  
  /**
   * 构造器
   * 
   * @param view_
   * @param startWidth_
   * @param endWidth_
   * @param startHeight_
   * @param endHeight_
   */
  public ResizeAnimation(View view_, int startWidth_, int endWidth_, int startHeight_, int endHeight_) {
    this.view = view_;
    this.startWidth = startWidth_;
    this.endWidth = endWidth_;
    this.startHeight = startHeight_;
    this.endHeight = endHeight_;
    // The differences are fixed at construction; a negative value shrinks the view.
    this.__distanceWidth = endWidth - startWidth;
    this.__distanceHeight = endHeight - startHeight;
  }
  
  /**
   * At interpolated time 0.25 with heights 100 to 300, height becomes 100 + 200 × 0.25 = 150, and
   * the int cast drops fractions. requestLayout makes the new params take effect, and the view
   * must already have layout params.
   */
  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    view.getLayoutParams().height = (int) (startHeight + __distanceHeight * interpolatedTime);
    view.getLayoutParams().width = (int) (startWidth + __distanceWidth * interpolatedTime);
    view.requestLayout();
  }
  
}
