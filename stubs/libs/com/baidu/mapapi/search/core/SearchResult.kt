// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; every search finds nothing.
package com.baidu.mapapi.search.core

/** What every search answer carries: its error code. */
open class SearchResult {

    @JvmField
    var error: ERRORNO = ERRORNO.NO_ERROR

    enum class ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, NETWORK_TIME_OUT }
}
