package com.talletia.ucsp.android.uilib.cursor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.ucsp.android.support.util.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 游标视图类
 */
@SuppressLint("DrawAllocation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CursorView extends View {
  
  // 游标颜色值，默认为蓝色
  public int     color        = Color.argb(255, 0, 0, 255);
  // 定义并声明画笔引用
  protected Paint _p           = null;
  // 被标记的视图
  protected View  _markedView  = null;
  // 当前游标区域
  protected volatile Rect  _currentRect = null;
  // 画笔宽度
  protected float _strokeWidth = 5;
  // One timer thread runs the animated moves one after another, so two moves never overlap.
  protected Timer _timer = null;
  
  /**
   * 构造函数
   * 
   * @param context_
   */
  public CursorView(Context context_) {
    super(context_);
    
    _p = new Paint();
    
    // Color and stroke width are read once here, so a later change to color needs another
    // _configPaint call.
    _configPaint();
  }
  
  /**
   * 构造函数, 提供外部定义
   * 
   * @param context_
   * @param attributeSet_
   */
  public CursorView(Context context_, AttributeSet attributeSet_) {
    super(context_, attributeSet_);
    
    _p = new Paint();
    
    _configPaint();
  }
  
  /**
   * 配置画笔参数
   */
  protected void _configPaint() {
    // 设置画笔颜色
    _p.setColor(color);
    // 设置只是描边，不填充
    _p.setStyle(Paint.Style.STROKE);
    // 设置描边的宽度
    _p.setStrokeWidth(_strokeWidth);
  }
  
  /**
   * 获得当前游标区域
   * 
   * @return
   */
  public Rect getCurrentRect() {
    return _currentRect;
  }
  
  /**
   * 标记指定视图，并将游标移动到该视图所在区域
   * 
   * @param view_
   */
  public void markView(View view_) {
    if (null != view_) {
      _markedView = view_;
      Rect newRect = ViewUtil.convertRect(_markedView, this);
      // The first mark jumps without animation because _currentRect is still null.
      moveToRect(newRect, true);
    }
  }
  
  /**
   * 移动到指定矩形路径
   * 
   * @param rect_
   */
  public void moveToRect(Rect rect_) {
    moveToRect(rect_, false);
  }
  
  /**
   * 移动到指定矩形路径，并附带动画特效
   * 
   * @param rect_
   * @param withAnimation_
   */
  public void moveToRect(final Rect rect_, Boolean withAnimation_) {
    if (null != rect_) {
      
      // Animation needs a previous rect; otherwise the cursor jumps and redraws at once. Animated
      // moves queue on the one timer and each starts where the one before it ended.
      if (null != _currentRect && false != withAnimation_) {
        if (null == _timer) {
          _timer = new Timer();
        }
        _timer.schedule(new TimerTask() {
          @Override
          public void run() {
            int /** 游标每步移动的像素数 */
            unitPixel = 20,
            /** 游标每步之间的间隔毫秒数 */
            sleepPeriod = 5,
            /** 矩形路径的宽度 */
            width = (rect_.right - rect_.left),
            /** 矩形路径的高度 */
            height = (rect_.bottom - rect_.top),
            /** X轴上两个点的位移值 */
            offsetX = rect_.left - _currentRect.left,
            /** Y轴上两个点的位移值 */
            offsetY = rect_.top - _currentRect.top;
            // oldRect stays the start rect. Every repaint region spans from it to the current
            // step, so the marks left by earlier steps are cleared too.
            Rect oldRect = _currentRect;
            
            // A move along one axis only steps on that axis. When both offsets are zero, count is
            // zero and only the final step below applies.
            if (0 == offsetX || 0 == offsetY) {
              Rect tmpRect = new Rect();
              tmpRect.left = _currentRect.left;
              tmpRect.top = _currentRect.top;
              if (0 == offsetX) {
                // The cursor moves in whole 20 px steps: an offset of 50 gives 2 steps, 40 px, and
                // the final step below covers the rest. Width and height come from the target
                // rect, so the size changes on the first step.
                int count = Math.abs(offsetY) / unitPixel;
                while (count-- > 0) {
                  if (offsetY > 0) { // 向下移动
                    tmpRect.top += unitPixel;
                  } else { // 向上移动
                    tmpRect.top -= unitPixel;
                  }
                  tmpRect.right = (tmpRect.left + width);
                  tmpRect.bottom = (tmpRect.top + height);
                  // Each step publishes a copy, so onDraw never sees a rect that is still being
                  // changed. postInvalidate is used because this runs off the UI thread.
                  _currentRect = new Rect(tmpRect);
                  if (oldRect.top > tmpRect.top) {
                    // The region is the union of the old and new rects, grown by the stroke width
                    // so the corner lines are fully repainted.
                    postInvalidate((int) (tmpRect.left - _strokeWidth),
                                   (int) (tmpRect.top - _strokeWidth),
                                   (int) (oldRect.right + _strokeWidth),
                                   (int) (oldRect.bottom + _strokeWidth));
                  } else {
                    postInvalidate((int) (oldRect.left - _strokeWidth),
                                   (int) (oldRect.top - _strokeWidth),
                                   (int) (tmpRect.right + _strokeWidth),
                                   (int) (tmpRect.bottom + _strokeWidth));
                  }
                  try {
                    Thread.sleep(sleepPeriod);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
              } else {
                int count = Math.abs(offsetX) / unitPixel;
                while (count-- > 0) {
                  if (offsetX > 0) { // 向右移动
                    tmpRect.left += unitPixel;
                  } else { // 向左移动
                    tmpRect.left -= unitPixel;
                  }
                  tmpRect.right = (tmpRect.left + width);
                  tmpRect.bottom = (tmpRect.top + height);
                  _currentRect = new Rect(tmpRect);
                  
                  if (oldRect.left > tmpRect.left) {
                    postInvalidate((int) (tmpRect.left - _strokeWidth),
                                   (int) (tmpRect.top - _strokeWidth),
                                   (int) (oldRect.right + _strokeWidth),
                                   (int) (oldRect.bottom + _strokeWidth));
                  } else {
                    postInvalidate((int) (oldRect.left - _strokeWidth),
                                   (int) (oldRect.top - _strokeWidth),
                                   (int) (tmpRect.right + _strokeWidth),
                                   (int) (tmpRect.bottom + _strokeWidth));
                  }
                  try {
                    Thread.sleep(sleepPeriod);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
              }
            } else {
              // offsetX is non-zero in this branch. Steps run along x and top follows the slope:
              // offsetX 100 and offsetY 50 give k 0.5 and 5 steps, each moving top down by 10.
              Float k = (float) offsetY / offsetX;
              Rect tmpRect = new Rect();
              tmpRect.left = _currentRect.left;
              int count = Math.abs(offsetX) / unitPixel;
              while (count-- > 0) {
                if (offsetX > 0) { // 向右移动
                  tmpRect.left += unitPixel;
                } else { // 向左移动
                  tmpRect.left -= unitPixel;
                }
                tmpRect.top = (int) (k * (tmpRect.left - oldRect.left) + oldRect.top);
                tmpRect.right = (tmpRect.left + width);
                tmpRect.bottom = (tmpRect.top + height);
                _currentRect = new Rect(tmpRect);
                
                // The four cases pick the union's corners from the direction of the move.
                if (oldRect.left < tmpRect.left) {
                  if (oldRect.top < tmpRect.top) {
                    postInvalidate((int) (oldRect.left - _strokeWidth),
                                   (int) (oldRect.top - _strokeWidth),
                                   (int) (tmpRect.right + _strokeWidth),
                                   (int) (tmpRect.bottom + _strokeWidth));
                  } else {
                    postInvalidate((int) (oldRect.left - _strokeWidth),
                                   (int) (tmpRect.top - _strokeWidth),
                                   (int) (tmpRect.right + _strokeWidth),
                                   (int) (oldRect.bottom + _strokeWidth));
                  }
                } else {
                  if (oldRect.top < tmpRect.top) {
                    postInvalidate((int) (tmpRect.left - _strokeWidth),
                                   (int) (oldRect.top - _strokeWidth),
                                   (int) (oldRect.right + _strokeWidth),
                                   (int) (tmpRect.bottom + _strokeWidth));
                  } else {
                    postInvalidate((int) (tmpRect.left - _strokeWidth),
                                   (int) (tmpRect.top - _strokeWidth),
                                   (int) (oldRect.right + _strokeWidth),
                                   (int) (oldRect.bottom + _strokeWidth));
                  }
                }
                try {
                  Thread.sleep(sleepPeriod);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
            }
            // The steps cover whole 20 px units only, so the cursor ends exactly on the target.
            _currentRect = rect_;
            postInvalidate();
          }
        }, 0);
      } else {
        _currentRect = rect_;
        invalidate();
      }
    }
  }
  
  /**
   * 在当前游标区域的四个角上绘制游标
   */
  @Override
  public void onDraw(Canvas canvas_) {
    super.onDraw(canvas_);
    
    // Nothing is drawn until a view has been marked, even if moveToRect has set a rect.
    if (null != _markedView) {
      // One read of the field, so all four corners come from the same rect while the timer
      // moves it.
      Rect currentRect = _currentRect;
      // 四个角上描边的出头线条长度
      int radius = 15;
      // 四个角的路径对象
      Path pathTopLeft = new Path(), pathTopRight = new Path(), pathBottomLeft = new Path(), pathBottomRight = new Path();
      // 左上角坐标点的描边线
      pathTopLeft.moveTo(currentRect.left, currentRect.top);
      // Each corner is two strokes of radius px running inward along the two edges.
      pathTopLeft.lineTo(currentRect.left + radius, currentRect.top);
      pathTopLeft.moveTo(currentRect.left, currentRect.top);
      pathTopLeft.lineTo(currentRect.left, currentRect.top + radius);
      // 右上角坐标点的描边线
      pathTopRight.moveTo(currentRect.right, currentRect.top);
      pathTopRight.lineTo(currentRect.right - radius, currentRect.top);
      pathTopRight.moveTo(currentRect.right, currentRect.top);
      pathTopRight.lineTo(currentRect.right, currentRect.top + radius);
      // 左下角坐标点的描边线
      pathBottomLeft.moveTo(currentRect.left, currentRect.bottom);
      pathBottomLeft.lineTo(currentRect.left + radius, currentRect.bottom);
      pathBottomLeft.moveTo(currentRect.left, currentRect.bottom);
      pathBottomLeft.lineTo(currentRect.left, currentRect.bottom - radius);
      // 右下角坐标点的描边线
      pathBottomRight.moveTo(currentRect.right, currentRect.bottom);
      pathBottomRight.lineTo(currentRect.right - radius, currentRect.bottom);
      pathBottomRight.moveTo(currentRect.right, currentRect.bottom);
      pathBottomRight.lineTo(currentRect.right, currentRect.bottom - radius);
      // 闭合路径对象
      pathTopLeft.close();
      pathTopRight.close();
      pathBottomLeft.close();
      pathBottomRight.close();
      // 依次绘制四个点的描边线条
      canvas_.drawPath(pathTopLeft, _p); // 左上角坐标点
      canvas_.drawPath(pathTopRight, _p); // 右上角坐标点
      canvas_.drawPath(pathBottomLeft, _p); // 左下角坐标点
      canvas_.drawPath(pathBottomRight, _p); // 右下角坐标点
    }
  }
  
}
