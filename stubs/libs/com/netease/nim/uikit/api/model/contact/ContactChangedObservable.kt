// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the registry of ContactChangedObservers (the in-memory SDK keeps no
// friend list, so nothing is told).
package com.netease.nim.uikit.api.model.contact

class ContactChangedObservable {
    private val observers = ArrayList<ContactChangedObserver>()

    fun registerObserver(observer: ContactChangedObserver, register: Boolean) {
        if (register) {
            if (!observers.contains(observer)) observers.add(observer)
        } else {
            observers.remove(observer)
        }
    }
}
