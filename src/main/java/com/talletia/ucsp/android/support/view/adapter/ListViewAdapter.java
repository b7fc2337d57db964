/*
 * Keeps a list of rows behind an AbsListView and leaves cell content to subclasses: _newCellView
 * builds a cell, _loadCellView fills it fully, and _lazyCellView fills a lighter version while the
 * list scrolls. The adapter must also be set as the list's scroll listener, because
 * onScrollStateChanged sets and clears the scrolling flag and fully loads dimmed cells once the
 * list stops. The row edit methods change the list, then refresh, and catch and print any
 * exception, so a bad index leaves rows and display as they were.
 */
package com.talletia.ucsp.android.support.view.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 列表适配器的抽象模板，用于管理列表上的数据源
 * 
 * @param <E>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ListViewAdapter<E> extends BaseAdapter implements OnScrollListener {
  
  /**
   * 列表对象的引用
   */
  private AbsListView __listView;
  /**
   * 数据源
   */
  private List<E> __dataSource;
  /**
   * 标识列表视图是否正在滚动，默认为false
   */
  private boolean __scrolling = false;
  /**
   * 滚动时的视界透明度
   */
  private final float __scrollingAlpha = 0.698f;
  
  /**
   * 启用懒加载，默认为true
   */
  public boolean useLazyLoader = true;
  
  /**
   * 默认的构造器，用于初始化其中的数据源
   */
  public ListViewAdapter() {
    // Starts empty, so getCount is 0 until rows are added or setDataSource replaces the list.
    this.__dataSource = new LinkedList<E>();
  }
  
  /**
   * 懒加载单元格视图
   * 
   * @param position
   * @param cellView
   */
  protected abstract void _lazyCellView(int position, View cellView);
  
  /**
   * 加载单元格视图
   * 
   * @param position
   * @param cellView
   */
  protected abstract void _loadCellView(int position, View cellView);
  
  /**
   * 构建单元格视图
   * 
   * @return
   */
  protected abstract View _newCellView();
  
  /**
   * 添加行数据到列表尾部
   * 
   * @param item_
   */
  public void addRow(E item_) {
    try {
      this.__dataSource.add(item_);
      // Refreshes every visible row; reloadRow is the narrower refresh for a single row.
      reloadData();
    } catch (Exception exception_) {
      exception_.printStackTrace();
    }
  }
  
  /**
   * 添加行数据到指定位置上
   * 
   * @param position_
   * @param item_
   */
  public void addRow(int position_, E item_) {
    try {
      this.__dataSource.add(position_, item_);
      reloadData();
    } catch (Exception exception_) {
      exception_.printStackTrace();
    }
  }
  
  /**
   * 添加行数据到列表尾部
   * 
   * @param itemList_
   */
  public void addRows(List<E> itemList_) {
    try {
      this.__dataSource.addAll(itemList_);
      reloadData();
    } catch (Exception exception_) {
      exception_.printStackTrace();
    }
  }
  
  /**
   * 获取列表上的行数
   */
  @Override
  public int getCount() {
    Log.d("ListViewAdapter", "getCount()");
    
    // setDataSource can store null; the row count is then 0 instead of an exception.
    if (null != __dataSource) {
      return __dataSource.size();
    }
    return 0;
  }
  
  /**
   * 获取数据源的引用
   * 
   * @return
   */
  public List<E> getDataSource() {
    return __dataSource;
  }
  
  /**
   * 获取指定行上的数据
   */
  @Override
  public Object getItem(int position) {
    Log.d("ListViewAdapter", "getItem()");
    
    if (null != __dataSource) {
      return __dataSource.get(position);
    }
    return null;
  }
  
  /**
   * 获取指定行数据的Id
   */
  @Override
  public long getItemId(int position) {
    Log.d("ListViewAdapter", "getItemId()");
    
    if (null != __dataSource) {
      // The id is the row position itself, so ids shift when rows are inserted or removed ahead of
      // it.
      return position;
    }
    return 0;
  }
  
  /**
   * 获取并初始化指定单元格上的视图
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Log.d("ListViewAdapter", "getView() + position: " + position);
    
    // The first parent passed in is kept; reloadRow needs it to find on-screen cells and does
    // nothing before any cell has been requested.
    if (null == __listView) {
      __listView = (AbsListView) parent;
    }
    
    View cellView = convertView != null ? convertView : _newCellView();
    try {
      // While scrolling with lazy loading on, the cell is dimmed to the scrolling alpha, and that
      // exact alpha later marks it for a full load when scrolling stops.
      if (__scrolling && useLazyLoader) {
        cellView.setAlpha(__scrollingAlpha);
        _lazyCellView(position, cellView);
      } else {
        // A recycled cell may still carry the scrolling alpha.
        cellView.setAlpha(1);
        _loadCellView(position, cellView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cellView;
  }
  
  /**
   * 列表滚动时触发的事件
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    
  }
  
  /**
   * 列表滚动状态变化时触发的事件
   */
  @Override
  public void onScrollStateChanged(AbsListView view_, int scrollState_) {
    try {
      switch (scrollState_) {
        case OnScrollListener.SCROLL_STATE_IDLE:
          // On stop, only children still at the scrolling alpha get the full load; child i maps to
          // row i plus the first visible position, e.g. first visible 10 and i = 3 gives row 13.
          __scrolling = false;
          if (useLazyLoader) {
            int firstPosition = view_.getFirstVisiblePosition();
            int childCount = view_.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View cellView = view_.getChildAt(i);
              if (__scrollingAlpha == cellView.getAlpha()) {
                cellView.setAlpha(1);
                _loadCellView(i + firstPosition, cellView);
              }
            }
          }
          break;
        // FLING falls through to TOUCH_SCROLL and both set the flag, so any active scroll turns on
        // lazy loading.
        case OnScrollListener.SCROLL_STATE_FLING:
          __scrolling = true;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
          __scrolling = true;
        default:
          break;
      }
    } catch (Exception exception_) {
      exception_.printStackTrace();
    }
  }
  
  /**
   * 刷新视图，但不重新加载数据源
   */
  public void reloadData() {
    notifyDataSetChanged();
  }
  
  /**
   * 重新加载行数据
   * 
   * @param position_
   */
  public void reloadRow(int position_) {
    if (null == __listView) {
      return;
    }
    
    try {
      int firstVisiblePosition = __listView.getFirstVisiblePosition();
      int childCount = __listView.getChildCount();
      
      // Maps a row to its on-screen child: row 12 with first visible 10 and 5 children gives child
      // 2; rows off screen are skipped and load when scrolled into view.
      int index = position_ - firstVisiblePosition;
      if (0 <= index && index < childCount) {
        View childView = __listView.getChildAt(index);
        if (null != childView) {
          this._loadCellView(position_, childView);
        }
      }
    } catch (Exception exception_) {
      exception_.printStackTrace();
    }
  }
  
  /**
   * 删除指定行数据
   * 
   * @param position_
   */
  public void removeRow(int position_) {
    try {
      this.__dataSource.remove(position_);
      reloadData();
    } catch (Exception exception_) {
      exception_.printStackTrace();
    }
  }
  
  /**
   * 设置数据源的新引用
   * 
   * @param dataSource_
   */
  public void setDataSource(List<E> dataSource_) {
    // Stores the caller's list itself, so later changes the caller makes to it show after the next
    // refresh.
    this.__dataSource = dataSource_;
    reloadData();
  }
  
  /**
   * 更新指定行数据
   * 
   * @param position_
   * @param item_
   */
  public void updateRow(int position_, E item_) {
    try {
      // Replaces the row by removing then inserting at the same index, and refreshes only that
      // row's visible cell instead of the whole list.
      this.__dataSource.remove(position_);
      this.__dataSource.add(position_, item_);
      reloadRow(position_);
    } catch (Exception exception_) {
      exception_.printStackTrace();
    }
  }
  
}
