package com.talletia.ucsp.android.support.util;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewUtil
{

    /**
     * Returns fromView's bounds in the coordinates of toView's parent, not of toView itself, or in
     * the window's when that parent is not an ancestor of fromView. Each x and y includes
     * translation, and the result is truncated to int. A null fromView yields an empty rect.
     */
    public static Rect convertRect(View fromView, View toView)
    {

        Rect convertedRect = new Rect(0, 0, 0, 0);

        if (null != fromView)
        {
            float x = fromView.getX();
            float y = fromView.getY();
            float width = fromView.getWidth();
            float height = fromView.getHeight();
            View parent = (View) fromView.getParent();

            // Accumulate ancestor offsets until reaching toView's parent
            while (!toView.getParent().equals(parent))
            {
                x += parent.getX();
                y += parent.getY();
                // The root view's parent is not a View; the walk ends there.
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;

                if (null == parent)
                {
                    break;
                }
            }

            convertedRect = new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));

            return convertedRect;
        } else
        {
            return convertedRect;
        }
    }

    /**
     * The center is in the view's own coordinates, relative to its top-left, not its parent.
     * Integer halving rounds down: width 101 gives 50.
     */
    public static Point getCenter(View view)
    {
        Point center = new Point(0, 0);

        if (null != view)
        {
            center.x = view.getWidth() / 2;
            center.y = view.getHeight() / 2;
        }

        return center;
    }

    /**
     * Sums the offsets of the view and its ancestors up to parentGroup, giving the view's top-left
     * in parentGroup's coordinates, or in the window's when parentGroup is not an ancestor,
     * truncated to int.
     */
    public static Point getLocation(View view, ViewGroup parentGroup)
    {
        Point convertedPoint = new Point(0, 0);

        if (null != view)
        {
            float x = view.getX();
            float y = view.getY();
            View parent = (View) view.getParent();

            while (!parentGroup.equals(parent))
            {

                x += parent.getX();
                y += parent.getY();
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;

                if (null == parent)
                {
                    break;
                }
            }

            convertedPoint.x = (int) x;
            convertedPoint.y = (int) y;

            return convertedPoint;
        } else
        {

            return convertedPoint;
        }
    }

    /**
     * Bounds in the parent's coordinates. Left and top are truncated first and the integer size is
     * added afterwards, so width and height stay exact.
     */
    public static Rect getRect(View view)
    {
        Rect rect = new Rect(0, 0, 0, 0);

        if (null != view)
        {
            rect.left = (int) view.getX();
            rect.top = (int) view.getY();
            rect.right = rect.left + view.getWidth();
            rect.bottom = rect.top + view.getHeight();
        }

        return rect;
    }

    /**
     * Left and top stay fixed and the size scales from that corner, not the center. For example,
     * 100×50 at 0.5 becomes 50×25.
     */
    public static Rect scaleRect(View view, float scale)
    {
        Rect convertedRect = getRect(view);

        convertedRect.right = (int) (convertedRect.left + (convertedRect.width() * scale));
        convertedRect.bottom = (int) (convertedRect.top + (convertedRect.height() * scale));

        return convertedRect;
    }

    public static Rect scaleRect(View view, float scaleX, float scaleY)
    {
        Rect convertedRect = getRect(view);

        convertedRect.right = (int) (convertedRect.left + (convertedRect.width() * scaleX));
        convertedRect.bottom = (int) (convertedRect.top + (convertedRect.height() * scaleY));

        return convertedRect;
    }
}
