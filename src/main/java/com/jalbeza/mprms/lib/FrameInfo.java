package com.jalbeza.mprms.lib;

/**
 * Per-frame record that CameraMonitor keeps and hands to Callback.monitorPictureDone. No Java code
 * reads it.
 */
public class FrameInfo {
}
