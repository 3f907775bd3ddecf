// Stands in for Tencent LiteAV live streaming (com.tencent.rtmp). Plain stand-in: the real one needs a camera,
// ARM native libraries and RTMP servers; here nothing is captured, sent or received.
// Java, because the code sets enableZoom both as a property (enableZoom = true) and through setEnableZoom.
package com.tencent.rtmp;

/** Push settings: whether the camera may zoom. */
public class TXLivePushConfig {

    private boolean enableZoom;

    public boolean getEnableZoom() {
        return enableZoom;
    }

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }
}
