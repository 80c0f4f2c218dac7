package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.g;
import com.renvozo.library.camera.listener.l;
import com.renvozo.library.camera.listener.m;
import com.renvozo.library.camera.listener.u;
import com.renvozo.library.camera.listener.base.c_2;

/**
 * Empty implementation of every gesture and camera callback: each boolean method returns false so
 * no event is consumed, and the void ones do nothing. Subclasses can override only the callbacks
 * they need.
 */
public class NoOpCameraGestureListener implements
        c_2,
        l,
        u,
        m {

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent majorMotionEvent, MotionEvent up, MotionEvent MinorDownEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent majorMotionEvent, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent majorMotionEvent) {

    }

    @Override
    public boolean onMajorScroll(MotionEvent majorMotionEvent, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent majorMotionEvent, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public void a() {

    }

    @Override
    public boolean onMajorFingerDown(MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent majorTapEvent, MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return false;
    }

    @Override
    public void onCancel(PointF start, MotionEvent majorMotionEvent) {

    }

    @Override
    public void a(float scaleFactor) {

    }

    @Override
    public void a(MotionEvent majorMotionEvent, MotionEvent minorMotionEvent, boolean scrolling) {

    }

    @Override
    public void b(int orientation) {

    }

    @Override
    public void c(int orientation) {

    }

    @Override
    public void a(@NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    @Override
    public void a(@NonNull MTCamera.CameraAspectRatio previewSize, @NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    @Override
    public void a(MTCamera.CameraOpenResult cameraOpenResult) {

    }

    @Override
    public void a(MTCamera mtCamera, MTCamera.CameraOpenResult cameraOpenResult) {

    }

    @Override
    public void a(g nodesServer) {

    }

    @Override
    public void a(String value) {

    }

    @Override
    public void b(String value) {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }

    @Override
    public void h() {

    }

    @Override
    public void i() {

    }

    /**
     * Returns null, so callers must not rely on a node server from this listener.
     */
    @Override
    public g getNodesServer() {
        return null;
    }

    @Override
    public void j() {

    }
}
