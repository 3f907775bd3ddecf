/*
 * Contract between a barcode scanning screen and its decoder. The screen supplies the camera
 * manager, a handler, a crop rectangle, and callbacks for a decoded result and for the activity
 * result. The integer constants are handler message codes, and the string is a bundle key.
 */
package com.google.zxing.open;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;

public interface DecodeHelper {
    public final static String BARCODE_BITMAP = "barcode_bitmap";
    public final static int SUCCESS = 1;
    public final static int FAILURE = 2;
    public final static int DECODE = 3;
    public final static int QUIT = 4;
    public final static int RESTART_PREVIEW = 5;
    public final static int RETURN_SCAN_RESULT = 6;

    public CameraManager getCameraManager();
    public Handler getQrcodeDecodeHelper();
    public void handleDecode(Result rawResult,Bundle bundle);
    public void setResult(int resultCode, Intent intent);
    public Rect getCropRect();
}
