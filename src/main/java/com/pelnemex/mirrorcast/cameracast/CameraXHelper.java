/*
 * Runs a CameraX session that shows a live preview and passes each analysed frame to an
 * EncodeHelper, which is built from the first frame. startCamera stores its arguments and replaces
 * the single analysis thread. When the ProcessCameraProvider future completes on the main
 * executor, it picks a lens and calls bindCameraUseCases. stopCamera, restartCamera and
 * switchCamera reuse the stored context, owner, view and size, so startCamera must run first. The
 * analyzer thread and releaseCamera share encodeHelper under the lock on this object.
 */
package com.pelnemex.mirrorcast.cameracast;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraXHelper {
    public static final String TAG = "CameraXHelper";
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private PreviewView previewView;

    /**
     * Requested analysis resolution only; the encoder size is taken from the frames actually
     * delivered, not from this value.
     */
    private Size size;
    /**
     * -1 means no lens chosen yet, in which case startCamera picks one; switchCamera turns any
     * value other than back, including -1, into back.
     */
    private int lensFacing = -1;
    private Camera camera;
    private ExecutorService imageAnalysisExecutor;
    private EncodeHelper encodeHelper;

    private ProcessCameraProvider cameraProvider;

    /**
     * Set only after a bind succeeds and cleared by stopCamera; restartCamera rebinds only while
     * it is false.
     */
    private boolean cameraOpen;

    //调整相机配置，与开发者预期一致的用例组合，注意不能超出硬件级别对应的能力：
    private void bindCameraUseCases() {
        //创建预览用例并关联PreviewView
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still encoding, so a
        // slow encoder lowers the frame rate instead of building a queue.
        ImageAnalysis imageAnalysis =
                new ImageAnalysis.Builder()
                        .setTargetResolution(size)
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

        imageAnalysis.setAnalyzer(imageAnalysisExecutor, new ImageAnalysis.Analyzer() {
            @Override
            public void analyze(@NonNull ImageProxy image) {
                EncodeHelper helper;
                // The encoder is created lazily from the first frame so its size follows that
                // frame's rotation; the lock keeps this apart from releaseCamera, which swaps the
                // field out under the same monitor.
                synchronized (CameraXHelper.this) {
                    if (encodeHelper == null) {
                        encodeHelper = new EncodeHelper();
                        encodeHelper.createEncoderForImage(image);
                    }
                    helper = encodeHelper;
                }
                // Encoding runs outside the lock so releaseCamera is not held up for a whole
                // frame; the frame must still be closed afterwards or CameraX delivers no further
                // frames.
                helper.encodeImage(image);
                //释放资源给下一帧
                image.close();
            }
        });

        // 按当前的lensFacing选择摄像头：
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();

        // 绑定CameraSelector、ImageAnalysis 和 Preview 到一个LifecycleOwner上：
        try {

            // Unbind use cases before rebinding
            cameraProvider.unbindAll();

            // Bind use cases to camera
            camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner, cameraSelector, imageAnalysis, preview);
            // Stays false when binding throws, so a later restartCamera tries again.
            cameraOpen = true;
        } catch (Exception exc) {
            WXCastLog.e(TAG, "Use case binding failed");
            WXCastLog.e(TAG, exc.toString());
        }
    }

    /**
     * A CameraInfoUnavailableException counts as no back camera.
     */
    private boolean hasBackCamera() {
        try {
            return cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasFrontCamera() {
        try {
            return cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing until a camera has been bound.
     */
    public void enableTorch(boolean torch) {
        if (camera != null) {
            camera.getCameraControl();
            camera.getCameraControl().enableTorch(torch);
        }
    }

    /**
     * The encoder is taken out under the lock and released outside it, so the lock is not held
     * while the codec shuts down; the use cases stay bound, which only stopCamera undoes.
     */
    public void releaseCamera() {
        try {
            if (imageAnalysisExecutor != null) {
                imageAnalysisExecutor.shutdown();
            }
            imageAnalysisExecutor = null;
            EncodeHelper helper;
            synchronized (this) {
                helper = encodeHelper;
                encodeHelper = null;
            }
            if (helper != null) {
                helper.release();
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, e.toString());
        }
    }

    /**
     * Rebinds with the arguments from the last startCamera, and only while no bind is active.
     */
    public void restartCamera() {
        if (!cameraOpen){
            startCamera(context, lifecycleOwner, previewView, size);
        }
    }

    public void startCamera(Context context, LifecycleOwner lifecycleOwner, PreviewView previewView, Size size) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.previewView = previewView;
        this.size = size;

        // Shutting down the previous executor before creating a new one keeps one analysis thread;
        // the analyzer built in bindCameraUseCases captures whichever executor is current at bind
        // time.
        if (imageAnalysisExecutor != null) {
            imageAnalysisExecutor.shutdown();
        }
        imageAnalysisExecutor = Executors.newSingleThreadExecutor();
        //初始化CameraX并准备绑定相机用例
        final ListenableFuture<ProcessCameraProvider> listenableFuture = ProcessCameraProvider.getInstance(context);
        listenableFuture.addListener(new Runnable() {
            @Override
            public void run() {
                // 相机提供者现在保证可用
                try {
                    cameraProvider = listenableFuture.get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                //未指定时优先使用后置相机，没有则使用前置相机
                if (lensFacing == -1) {
                    if (hasFrontCamera()) {
                        lensFacing = CameraSelector.LENS_FACING_FRONT;
                    }
                    if (hasBackCamera()) {
                        lensFacing = CameraSelector.LENS_FACING_BACK;
                    }
                }
                // 绑定相机用例时调用此方法
                bindCameraUseCases();
            }
        }, context.getMainExecutor());
    }

    /**
     * Only unbinds; the encoder is kept, so a restart resumes with the same codec and frame
     * counter.
     */
    public void stopCamera() {
        if (cameraOpen) {
            cameraProvider.unbindAll();
            cameraOpen = false;
        }
    }

    /**
     * bindCameraUseCases unbinds first and builds fresh use cases, while the existing encoder
     * keeps the size it was created with.
     */
    public void switchCamera() {
        if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }
        bindCameraUseCases();
    }

    public int getCameraFacing() {
        return lensFacing;
    }

}
