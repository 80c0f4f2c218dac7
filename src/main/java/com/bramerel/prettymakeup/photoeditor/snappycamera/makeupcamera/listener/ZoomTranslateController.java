package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.renvozo.core.openglView.MTOpenGLUtil;
import com.renvozo.library.opengl.MTGLSurfaceView;

/**
 * Keeps a 4x4 column-major OpenGL matrix where only the scale diagonal and the translation column
 * are changed; all bounds work is done in normalized device coordinates from -1 to 1.
 */
public class ZoomTranslateController {
    private com.renvozo.library.opengl.MTGLRenderer renderer;
    private MTGLSurfaceView surfaceView;

    // Tỷ lệ scale tối đa cho phép (8x), vượt quá sẽ nảy lại về giới hạn
    private final float maxScale = 8;
    // Hệ số giảm chấn khi zoom bị giới hạn, quyết định độ nhún của hiệu ứng bật lại
    private final float zoomDamping = 0.75f;
    // Hệ số tỉ lệ giữa delta màn hình và delta translate (2/3)
    private final float panFactor = 0.6666667f;

    // Số frame cho animation reset về trạng thái ban đầu
    private final int resetFrames = 200;
    // Mỗi frame cách nhau bao nhiêu ms
    private final long frameDelayMs = 8;
    // Hệ số giảm frame
    private final float frameFactor = 0.12f;
    // Số frame thực tế chạy khi animate đến vị trí mới
    private int toFrameCount(int baseFrames) {
        // Rounds to the nearest int, e.g. 200 * 0.12 + 0.5 = 24.5, which gives 24 frames of 8 ms
        // each, about 192 ms in all.
        return (int) (baseFrames * frameFactor + 0.5f);
    }

    // Ma trận biến đổi đơn vị kích thước 4x4
    public static final int MATRIX_SIZE = 16;
    /**
     * Column-major layout: the scale sits at indices 0 and 5, and the translation sits at 12 and
     * 13.
     */
    private float[] matrix = new float[MATRIX_SIZE];

    // Thông tin vẽ, lưu lại từ sự kiện pointer để tính toán tiếp theo
    private float lastSpan = 1;
    private PointF lastCenter = new PointF();
    private PointF currentCenter = new PointF();
    private float[] vertex0 = new float[4];
    private float[] vertex1 = new float[4];
    private float[] vertex2 = new float[4];
    private float[] vertex3 = new float[4];

    // Chuyển tọa độ x trên màn hình sang tọa độ OpenGL
    private float toGlX(float x) {
        // Nếu renderer chưa khởi tạo thì trả về 1
        return renderer == null ? 1 : x / surfaceView.getWidth() * 2 - 1;
    }

    // Chuyển tọa độ y trên màn hình sang tọa độ OpenGL
    private float toGlY(float y) {
        // Screen y grows downward while GL y grows upward, so the sign is flipped: y = 0 gives 1.
        return renderer == null ? 1 : 1 - y / surfaceView.getHeight() * 2;
    }

    // Nghịch đảo tỷ lệ scale của renderer, dùng cho trục y
    private float getInverseScaleX() {
        // Despite its name, the result of this method is only used for the y axis in
        // scheduleReset.
        return renderer == null ? 1 : 1 / renderer.getScaleX();
    }

    // Nghịch đảo tỷ lệ scale của renderer, dùng cho trục x
    private float getInverseScaleY() {
        // Despite its name, the result of this method is only used for the x axis in
        // scheduleReset.
        return renderer == null ? 1 : 1 / renderer.getScaleY();
    }

    public ZoomTranslateController(MTGLSurfaceView surfaceView) {
        if (surfaceView != null) {
            this.surfaceView = surfaceView;
        }
        // Starts with no zoom and no pan, so getScale() is 1 and both translations are 0.
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * Gọi lại để thả tay, xử lý nảy lại và animation về lại ban đầu
     */
    public void reset() {
        scheduleReset(resetFrames);
    }

    /**
     * Thả tay, xử lý nảy lại và animation về lại ban đầu với chỉ định số frame
     *
     * @param frameCount số frame
     */
    private void scheduleReset(int frameCount) {
        ResetTarget target = new ResetTarget();
        target.frameCount = frameCount;
        float tx = getTranslateX();
        float ty = getTranslateY();
        // If the view is zoomed out or at 1x, it snaps fully back to identity, dropping any pan.
        if (getScale() <= 1) {
            target.targetScale = 1;
            target.targetTranslateX = 0;
            target.targetTranslateY = 0;
        } else {
            if (getScale() > maxScale) {
                target.targetScale = maxScale;
                // Clamps the scale to maxScale around the last pinch center so that point stays
                // fixed on screen: t' = c - (c - t) / s * maxScale.
                tx = currentCenter.x - (currentCenter.x - getTranslateX()) / getScale() * maxScale;
                ty = currentCenter.y - (currentCenter.y - getTranslateY()) / getScale() * maxScale;

                float[] m2 = new float[MATRIX_SIZE];
                Matrix.setIdentityM(m2, 0);
                m2[0] = m2[5] = target.targetScale;
                m2[MATRIX_SIZE - 4] = tx;
                m2[MATRIX_SIZE - 3] = ty;
                // Tính lại vị trí vertex theo ma trận đích
                isOutsideBounds(m2);
            } else {
                target.targetScale = getScale();
                // When the scale is in range and no edge shows a gap, nothing is animated.
                if (!isOutsideBounds(matrix)) {
                    return;
                }
            }
            // A gap on both sides means the image is narrower than the screen, so it is centered.
            if (hasXUnderflow() && hasXOverflow()) {
                target.targetTranslateX = 0;
            } else if (hasXOverflow()) {
                if (target.targetScale * getInverseScaleY() > 1) {
                    // Moves the right edge onto x = 1 at the target scale, e.g. scale 2 with a
                    // factor of 1 gives translate -1.
                    target.targetTranslateX = 1 - target.targetScale * getInverseScaleY();
                } else {
                    target.targetTranslateX = 0;
                }
            } else if (hasXUnderflow()) {
                if (target.targetScale * getInverseScaleY() > 1) {
                    target.targetTranslateX = target.targetScale * getInverseScaleY() - 1;
                } else {
                    target.targetTranslateX = 0;
                }
            } else {
                target.targetTranslateX = tx;
            }

            if (hasYOverflow() && hasYUnderflow()) {
                target.targetTranslateY = 0;
            } else if (hasYUnderflow()) {
                // A gap at the bottom is closed by moving the bottom edge onto y = -1.
                if (target.targetScale * getInverseScaleX() > 1) {
                    target.targetTranslateY = target.targetScale * getInverseScaleX() - 1;
                } else {
                    target.targetTranslateY = 0;
                }
            } else if (hasYOverflow()) {
                if (target.targetScale * getInverseScaleX() > 1) {
                    target.targetTranslateY = 1 - target.targetScale * getInverseScaleX();
                } else {
                    target.targetTranslateY = 0;
                }
            } else {
                target.targetTranslateY = ty;
            }
        }
        animateTo(target);
    }

    /**
     * Animation chuyển dần ma trận đến trạng thái đích
     *
     * @param target vị trí, frame cụ thể
     */
    private void animateTo(final ResetTarget target) {
        // A null target or a negative frame count skips the animation entirely, so the matrix
        // stays as it is.
        if (target == null || target.frameCount < 0) {
            return;
        }
        final int totalFrames = toFrameCount(target.frameCount);
        // A totalFrames of 0 would give Infinity or NaN steps, but the loop below does not run in
        // that case and the final assignments still set the exact target.
        final float stepScale = (target.targetScale - getScale()) / totalFrames;
        final float stepX = (target.targetTranslateX - getTranslateX()) / totalFrames;
        final float stepY = (target.targetTranslateY - getTranslateY()) / totalFrames;
        // The matrix is changed off the UI thread while touch events may also write to it. Nothing
        // here synchronizes the two.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < totalFrames; i++) {
                    if (stepScale != 0) {
                        setScale(getScale() + stepScale);
                    }
                    if (stepX != 0) {
                        setTranslateX(getTranslateX() + stepX);
                    }
                    if (stepY != 0) {
                        setTranslateY(getTranslateY() + stepY);
                    }
                    requestRedraw();
                    try {
                        Thread.sleep(frameDelayMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Sets the exact target after the loop so that float rounding from the per-frame
                // steps cannot leave drift.
                setScale(target.targetScale);
                setTranslateX(target.targetTranslateX);
                setTranslateY(target.targetTranslateY);
                requestRedraw();
            }
        });
    }

    private void requestRedraw() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    // Mô tả trạng thái kết thúc của animation
    private class ResetTarget {
        float targetScale;
        float targetTranslateX;
        float targetTranslateY;
        int frameCount = resetFrames;
    }

    public void setRenderer(com.renvozo.library.opengl.MTGLRenderer renderer) {
        if (renderer != null) {
            this.renderer = renderer;
        }
    }

    private void setScale(float scale) {
        matrix[0] = scale;
        matrix[MATRIX_SIZE / 4 + 1] = scale;
    }

    private float getScale() {
        return matrix[0];
    }

    private void setTranslateX(float tx) {
        matrix[MATRIX_SIZE / 4 * 3] = tx;
    }

    private float getTranslateX() {
        return matrix[MATRIX_SIZE / 4 * 3];
    }

    private void setTranslateY(float ty) {
        matrix[MATRIX_SIZE / 4 * 3 + 1] = ty;
    }

    private float getTranslateY() {
        return matrix[MATRIX_SIZE / 4 * 3 + 1];
    }

    /**
     * Hàm này sẽ bắt sự kiện nhấn thêm một ngón tay xuống, khi đó lưu lại vị trí điểm chạm mới nhất để sau đó áp dụng zoom
     *
     * @param event touch event
     */
    public void onPointerDown(MotionEvent event) {
        // Must run before the first onPinchZoom. Otherwise lastSpan keeps its value, 1 at first,
        // and the first ratio becomes the raw pixel span.
        computeCenter(lastCenter, event);
        lastSpan = getSpan(event);
    }

    /**
     * Nhận sự kiện gesture khi không phải 1 ngón tay, thực hiện zoom dựa trên sự kiện touch các ngón tay
     *
     * @param event touch event
     */
    public void onPinchZoom(MotionEvent event) {
        float oldScale = getScale();
        float span = getSpan(event);
        // This is the scale change relative to the previous move event, not an absolute scale.
        float newScale = span / lastSpan;
        // Past a limit, damping keeps only 25% of the change: a ratio of 0.8 becomes 0.95.
        if (getScale() < 1 && span < lastSpan) {
            // bóp nhỏ khi bị giới hạn lại
            newScale += (1 - newScale) * zoomDamping;
        } else if (getScale() > maxScale && span > lastSpan) {
            // kéo to khi bị giới hạn lại
            newScale -= (newScale - 1) * zoomDamping;
        }
        lastSpan = span;
        // The z factor of 0 also zeroes the z column. This has no effect on 2D vertices that have
        // z = 0.
        Matrix.scaleM(matrix, 0, newScale, newScale, 0);
        computeCenter(currentCenter, event);
        float dx = currentCenter.x - lastCenter.x;
        float dy = currentCenter.y - lastCenter.y;
        lastCenter.x = currentCenter.x;
        lastCenter.y = currentCenter.y;
        // The pan is divided by the scale because translateM works in pre-scale units. The 2/3
        // factor slows the pan.
        Matrix.translateM(matrix, 0, dx / getScale() * panFactor, dy / getScale() * panFactor, 0);
        // Re-anchors the translation so the point under the fingers stays fixed while scaling.
        setTranslateX(currentCenter.x - (currentCenter.x - getTranslateX()) / oldScale * getScale());
        setTranslateY(currentCenter.y - (currentCenter.y - getTranslateY()) / oldScale * getScale());
        requestRedraw();
    }

    // Tính điểm giữa 2 ngón tay trong sự kiện touch
    private void computeCenter(PointF outCenter, MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must hold at least two pointers.
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        outCenter.set(toGlX(x), toGlY(y));
    }

    // Tính khoảng cách 2 ngón tay trong sự kiện touch
    private float getSpan(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Biến đổi 4 vertex theo ma trận và kiểm tra xem có góc nào lọt vào trong biên màn hình không
     *
     * @param m ma trận biến đổi
     * @return có ít nhất một vertex để lộ khoảng trống ở biên màn hình không
     */
    private boolean isOutsideBounds(float[] m) {
        float[] vertices = MTOpenGLUtil.VERTEX;
        if (renderer != null) {
            // Uses the renderer's quad vertices when it has them, and falls back to the default
            // quad otherwise.
            vertices = renderer.getVertices();
            if (vertices == null) {
                vertices = MTOpenGLUtil.VERTEX;
            }
        }
        // The corners are read as four x, y pairs; the checks below expect them in the order
        // bottom-left, bottom-right, top-left, top-right.
        float[] v0 = new float[]{vertices[0], vertices[1], 0, 1};
        float[] v1 = new float[]{vertices[2], vertices[3], 0, 1};
        float[] v2 = new float[]{vertices[4], vertices[5], 0, 1};
        float[] v3 = new float[]{vertices[6], vertices[7], 0, 1};
        Matrix.multiplyMV(vertex0, 0, m, 0, v0, 0);
        Matrix.multiplyMV(vertex1, 0, m, 0, v1, 0);
        Matrix.multiplyMV(vertex2, 0, m, 0, v2, 0);
        Matrix.multiplyMV(vertex3, 0, m, 0, v3, 0);

        // A corner that lies inside the -1..1 screen box means the image does not cover that edge.
        boolean outside0 = vertex0[0] > -1 || vertex0[1] > -1;
        boolean outside1 = vertex1[0] < 1 || vertex1[1] > -1;
        boolean outside2 = vertex2[0] > -1 || vertex2[1] < 1;
        boolean outside3 = vertex3[0] < 1 || vertex3[1] < 1;
        return outside0 || outside1 || outside2 || outside3;
    }

    // Tọa độ x của vertex0 lọt vào trong biên trái
    private boolean hasXUnderflow() {
        return vertex0[0] > -1;
    }

    // Tọa độ x của vertex3 lọt vào trong biên phải
    private boolean hasXOverflow() {
        return vertex3[0] < 1;
    }

    // Tọa độ y của vertex0 lọt vào trong biên dưới
    private boolean hasYUnderflow() {
        return vertex0[1] > -1;
    }

    // Tọa độ y của vertex3 lọt vào trong biên trên
    private boolean hasYOverflow() {
        return vertex3[1] < 1;
    }

    /**
     * Lấy ma trận biến đổi hiện tại
     *
     * @return ma trận biến đổi
     */
    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        // The array is stored by reference, so later edits write into the caller's array.
        this.matrix = matrix;
    }
}
