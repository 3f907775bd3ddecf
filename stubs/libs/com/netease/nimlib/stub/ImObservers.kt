// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a list of registered observers of one event.
package com.netease.nimlib.stub

import com.netease.nimlib.sdk.Observer

class ImObservers<T> {
    private val observers = ArrayList<Observer<T>>()

    fun register(observer: Observer<T>?, register: Boolean) {
        observer ?: return
        if (register) {
            if (!observers.contains(observer)) observers.add(observer)
        } else {
            observers.remove(observer)
        }
    }

    /** Observers may unregister while being told, so a copy of the list is walked. */
    fun notify(event: T) {
        for (observer in ArrayList(observers)) observer.onEvent(event)
    }
}
