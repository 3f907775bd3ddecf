package com.elsaren.app.download

/**
 * State of one download, posted on the EventBus (main thread) at each change: downloadStatus is
 * one of the constants below; fileName is the name under FileUtils.download.
 */
class DownloadInfo(val url: String, val fileName: String) {
    var downloadStatus: String = WAIT
    var total: Long = 0
    var progress: Long = 0

    companion object {
        const val WAIT = "wait"
        const val DOWNLOADING = "downloading"
        const val PAUSE = "pause"
        const val OVER = "over"
        const val ERROR = "error"
    }
}
