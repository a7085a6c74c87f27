/*
 * Drives an android.hardware.Camera for a camera view. Each camera step is posted to the given
 * handler, and results reach the listener through a main-looper handler. start opens the camera
 * chosen by mode, applies the flash, attaches the SurfaceRender's texture and starts the preview.
 * stop ends any recording and releases the camera. Photos and MP4 recordings go into a "camera"
 * folder of the app's cache directory, named by the current time in milliseconds.
 */
package com.dorrobex.core.ui.widget.camera.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorrobex.texture.SurfaceRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Runs a device camera on the camera view's handler: opens it (back or front), shows its preview
 * on a surface inside the view, sets the flash and takes JPEG photos into the app's cache. What
 * happens is reported to the listener on the main thread.
 */
public class CameraController implements SurfaceRender.Callback {

    public interface Listener {
        void onStarted();

        void onError(String message);

        void onStopped();

        void onPhotoTaken(String path);

        void onRecorded(String path);
    }

    // Camera.Parameters flash modes by the view's flash values
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO};

    private final Context context;
    private final Handler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final SurfaceRender surface;
    private Camera camera;
    private MediaRecorder recorder;
    private File video;
    private int mode;
    /**
     * Starts at 3, auto. It must stay within 0 to 3, because applyFlash indexes FLASH_MODES with
     * it.
     */
    private int flash = 3;

    public CameraController(Context context, ViewGroup root, Handler handler, Listener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.surface = SurfaceRender.create(context, root);
        // Registers for surface changes, so the preview texture can be attached again when the
        // surface changes.
        surface.setCallback(this);
    }

    /** 0 the back camera, 1 the front one; a running camera switches. */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            // camera is read on the caller's thread here. stop and start only post tasks, which
            // the handler runs in order, so the old camera is released before the one for the new
            // mode opens.
            if (camera != null) {
                stop();
                start();
            }
        }
    }

    /** 0 off, 1 on, 2 torch, 3 auto. */
    public void setFlash(int flash) {
        this.flash = flash;
        // With no open camera, applyFlash does nothing and the value waits; the next start applies
        // it.
        handler.post(this::applyFlash);
    }

    public void start() {
        handler.post(() -> {
            // A second start while a camera is open does nothing.
            if (camera != null) {
                return;
            }
            try {
                camera = Camera.open(findCamera());
                applyFlash();
                attachPreview();
                camera.startPreview();
                main.post(listener::onStarted);
            } catch (RuntimeException e) {
                // If open succeeded but a later step threw, the half-started camera is released,
                // so camera is null again and a later start can retry.
                if (camera != null) {
                    camera.release();
                }
                camera = null;
                main.post(() -> listener.onError("camera open failed: " + e.getMessage()));
            }
        });
    }

    public void stop() {
        handler.post(() -> {
            if (camera == null) {
                return;
            }
            // A running recording is released and the camera relocked before the preview stops; no
            // onRecorded is sent for it.
            if (recorder != null) {
                endRecord();
            }
            camera.stopPreview();
            camera.release();
            camera = null;
            main.post(listener::onStopped);
        });
    }

    public void takePhoto() {
        handler.post(() -> {
            if (camera == null) {
                main.post(() -> listener.onError("camera is not started"));
                return;
            }
            try {
                // Only the JPEG callback is given; the shutter and raw callbacks are null.
                camera.takePicture(null, null, (data, c) -> {
                    File file = output(".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                        main.post(() -> listener.onPhotoTaken(file.getAbsolutePath()));
                    } catch (IOException e) {
                        main.post(() -> listener.onError("photo not saved: " + e.getMessage()));
                    }
                    // taking a picture stops the preview
                    c.startPreview();
                });
            } catch (RuntimeException e) {
                // a photo still being taken, or a recording, makes the camera refuse another
                main.post(() -> listener.onError("photo not taken: " + e.getMessage()));
            }
        });
    }

    /** Records the camera's video and sound into an MP4 in the app's cache. */
    public void startRecord() {
        handler.post(() -> {
            // Needs an open camera; a startRecord during a recording is ignored.
            if (camera == null || recorder != null) {
                return;
            }
            video = output(".mp4");
            // MediaRecorder can use the camera only after it is unlocked; endRecord locks it
            // again.
            camera.unlock();
            recorder = new MediaRecorder();
            try {
                // The calls follow MediaRecorder's required order: sources, then output format,
                // then encoders and output file, then prepare and start.
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setOutputFile(video.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                // On any failure the recorder is released and the camera relocked, so photos and
                // new recordings work again.
                endRecord();
                main.post(() -> listener.onError("record failed: " + e.getMessage()));
            }
        });
    }

    public void stopRecord() {
        handler.post(() -> {
            if (recorder != null) {
                try {
                    // stop throws when the recording failed, for example when it is stopped right
                    // after starting with no data; the error is then reported instead of a path.
                    recorder.stop();
                } catch (RuntimeException e) {
                    endRecord();
                    main.post(() -> listener.onError("record failed: " + e.getMessage()));
                    return;
                }
                endRecord();
                // video was set by startRecord, and it is read here, before posting, so the
                // listener gets this recording's path.
                String path = video.getAbsolutePath();
                main.post(() -> listener.onRecorded(path));
            }
        });
    }

    private void endRecord() {
        // Needs non-null recorder and camera. Every caller checks recorder first, and recorder is
        // set only while camera is open, since stop runs this before clearing camera.
        recorder.release();
        recorder = null;
        camera.lock();
    }

    private File output(String suffix) {
        File file = new File(new File(context.getCacheDir(), "camera"), System.currentTimeMillis() + suffix);
        // Creates the camera folder on first use; it does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        return file;
    }

    @Override
    public void onSurfaceChanged(SurfaceRender render) {
        handler.post(() -> {
            // Only an open camera gets the new texture; otherwise start attaches the texture
            // itself.
            if (camera != null) {
                attachPreview();
            }
        });
    }

    private int findCamera() {
        // Any mode other than 1 selects the back camera.
        int facing = mode == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // When no camera faces that way, camera 0 is opened.
        return 0;
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // A mode the device does not list, or a null list from a device without flash, leaves the
        // parameters unchanged.
        if (supported != null && supported.contains(FLASH_MODES[flash])) {
            parameters.setFlashMode(FLASH_MODES[flash]);
            camera.setParameters(parameters);
        }
    }

    private void attachPreview() {
        Object texture = surface.getSurface();
        // With no surface yet, start still starts the preview with no texture; onSurfaceChanged
        // attaches one later.
        if (texture != null) {
            try {
                camera.setPreviewTexture((SurfaceTexture) texture);
            } catch (IOException e) {
                main.post(() -> listener.onError("camera preview failed: " + e.getMessage()));
            }
        }
    }
}
