package com.renvozo.library.camera.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.listener.base.GestureBaseListener;

/**
 * 含义：手势监听
 */
public interface GestureListener extends GestureBaseListener, BaseListener {

    /**
     * 手指按下屏幕。
     *
     * @param ev 按下事件
     */
    public boolean onDown(MotionEvent ev);

    /**
     * 长按。
     *
     * @param ev 进入长按的事件
     */
    public boolean onLongPress(MotionEvent ev);

    /**
     * 长按结束
     *
     * @param ev 长按结束事件
     */
    public boolean onLongPressUp(MotionEvent ev);

    /**
     * 滑动。
     *
     * @param down 按下的第一个触摸点事件
     * @param move 当前移动的触摸点事件
     * @param distanceX x移动轴偏移量
     * @param distanceY y移动轴偏移量
     */
    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX,
                            float distanceY);

    /**
     * 主手指滑动。
     *
     * @param down 按下的第一个触摸点事件
     * @param move 当前移动的触摸点事件
     * @param distanceX x移动轴偏移量
     * @param distanceY y移动轴偏移量
     */
    public boolean onMajorScroll(MotionEvent down, MotionEvent move, float distanceX,
                            float distanceY);

    /**
     * 手指离开屏幕时的快速滑动。
     *
     * @param down 按下的第一个触摸点事件
     * @param up 当前移动的触摸点事件
     * @param velocityX x移动轴速度量
     * @param velocityY y移动轴速度量
     */
    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX,
                           float velocityY);

    /**
     * 从左向右快速滑动。
     *
     * @param down 按下的第一个触摸点事件
     * @param up 当前移动的触摸点事件
     * @param velocityX x移动轴速度量
     * @param velocityY y移动轴速度量
     */
    public boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent up, float velocityX,
                                          float velocityY);

    /**
     * 从右向左快速滑动。
     *
     * @param down 按下的第一个触摸点事件
     * @param up 当前移动的触摸点事件
     * @param velocityX x移动轴速度量
     * @param velocityY y移动轴速度量
     */
    public boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent up, float velocityX,
                                          float velocityY);

    /**
     * 从上向下快速滑动。
     *
     * @param down 按下的第一个触摸点事件
     * @param up 当前移动的触摸点事件
     * @param velocityX x移动轴速度量
     * @param velocityY y移动轴速度量
     */
    public boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent up, float velocityX,
                                          float velocityY);

    /**
     * 从下向上快速滑动。
     *
     * @param down 按下的第一个触摸点事件
     * @param up 当前移动的触摸点事件
     * @param velocityX x移动轴速度量
     * @param velocityY y移动轴速度量
     */
    public boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent up,
                                          float velocityX, float velocityY);

    /**
     * 手指按住屏幕。
     *
     * @param ev 事件
     */
    public void onShowPress(MotionEvent ev);

    /**
     * 快速点击一下屏幕
     *
     * @param start 第一个动作按下屏幕的动作
     * @param end 最后一个动作抬起屏幕的动作
     */
    public boolean onTap(MotionEvent start, MotionEvent end);

    /**
     * 第二个手指按下屏幕
     *
     * @param e 第二个手指接触屏幕的事件
     */
    public boolean onMinorFingerDown(MotionEvent e);

    /**
     * 第二个手指离开屏幕
     *
     * @param e 第二个手指离开屏幕后的事件
     */
    public boolean onMinorFingerUp(MotionEvent e);

    /**
     * 第一根手指离开屏幕
     *
     * @param e 第一根手指离开屏幕的动作
     */
    public boolean onMajorFingerUp(MotionEvent e);

    /**
     * 一个手指按下后的动作，区别于MinorFinger
     *
     * @param e 第一个手指的事件
     */
    public boolean onMajorFingerDown(MotionEvent e);

    /**
     * 双击屏幕的事件
     *
     * @param s   起点事件
     * @param e1  起点抬起事件
     * @param end 终点第二个点的按下事件
     */
    public boolean onDoubleTap(MotionEvent s, MotionEvent e1, MotionEvent end);

    /**
     * 手指缩放比例
     *
     * @param offset 缩放比例。
     */
    public void onPinchZoom(float offset);

    /**
     * 手势结束。
     */
    public void onGestureEnd();

    /**
     * 拖动结束。
     *
     * @param start        按下的事件
     * @param end          结束的事件
     * @param moveToCancel 是否需要切换为取消状态
     */
    public void onDragEnd(MotionEvent start, MotionEvent end, boolean moveToCancel);

    /**
     * 意外取消。
     */
    public void onCancel(PointF start, MotionEvent end);

    /**
     * 是否启用手势。
     */
    public boolean isGestureEnabled();

    /**
     * 触摸事件。
     *
     * @param ev 触摸事件
     */
    public boolean onTouchEvent(MotionEvent ev);
}
