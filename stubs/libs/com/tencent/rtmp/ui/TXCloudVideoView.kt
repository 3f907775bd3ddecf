// Stands in for Tencent LiteAV live streaming (com.tencent.rtmp). Plain stand-in: the real one needs a camera,
// ARM native libraries and RTMP servers; here nothing is captured, sent or received.
package com.tencent.rtmp.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The view live video is drawn in; with no camera and no stream it stays empty. */
class TXCloudVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
