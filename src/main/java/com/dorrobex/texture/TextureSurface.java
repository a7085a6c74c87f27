/*
 * Provides a render surface backed by a TextureView that fills the given parent view. The surface
 * texture callbacks keep the size held by the SurfaceRender base in step. When the texture becomes
 * available or changes size, the size is stored, the display transform is rebuilt for the current
 * rotation and dispatchSurfaceChanged is called; on destruction the size drops to zero.
 * updateTransform remaps the view's corners for 90 and 270 degree rotations and rotates about the
 * center for 180.
 */
package com.dorrobex.texture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(14)
class TextureSurface extends SurfaceRender {

    //渲染载体
    private final TextureView textureView;
    //Texture旋转角度 用于Texture的Transform变换
    private int rotation;

    TextureSurface(Context context, ViewGroup root) {
        textureView = new TextureView(root.getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        textureView.setLayoutParams(params);
        root.addView(textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The size is stored first, then the transform is rebuilt from getWidth and
                // getHeight, then the change is dispatched.
                setSize(width , height);
                updateTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                setSize(width , height);
                updateTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setSize(0,0);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

            });
    }

    SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    @Override
    View getView() {
        return textureView;
    }


    @Override
    Class getSurfaceClass() {
        return SurfaceTexture.class;
    }

    @Override
    Object getSurfaceObject() {
        return getSurfaceTexture();
    }


    @Override
    boolean hasSurface() {
        // A surface exists only while the TextureView currently holds a SurfaceTexture.
        return textureView.getSurfaceTexture() != null;
    }

    //更新Texture显示变换
    void updateTransform () {
        Matrix transform = new Matrix();
        // True for 90 and 270. At 90 the top-left corner maps to the bottom-left, so in a 400x300
        // view (0,0) goes to (0,300) and (400,0) goes to (0,0).
        if (rotation % 180 == 90) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Rotate the video of the rotation angle
            transform.setPolyToPoly(new float[]{
                            0.f, 0.f,            // top left
                            viewWidth, 0.f,      // top right
                            0.f, viewHeight,     // bottom left
                            viewWidth, viewHeight // bottom right
                    }, 0,
                    rotation == 90 ? new float[]{   // rotated 90 degrees
                            0.f, viewHeight,     // top left
                            0.f, 0.f,            // top right
                            viewWidth, viewHeight, // bottom left
                            viewWidth, 0.f,}       // bottom right
                            : new float[]{   // rotated 270 degrees
                            viewWidth, 0.f,      // top left
                            viewWidth, viewHeight, // top right
                            0.f, 0.f,            // bottom left
                            0.f, viewHeight,},
                    0, 4);
        } else if (rotation == 180) {
            // Rotates about the center, found by integer division, so a view 401 pixels wide turns
            // about x = 200.
            transform.postRotate(180, getWidth() / 2, getHeight() / 2);
        }
        // Other angles, including 0, keep the identity matrix.
        textureView.setTransform(transform);
    }

}
