// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the registry of UserInfoObservers (the in-memory SDK never changes
// user info, so nothing is told yet).
package com.netease.nim.uikit.api.model.user

class UserInfoObservable {
    private val observers = ArrayList<UserInfoObserver>()

    fun registerObserver(observer: UserInfoObserver, register: Boolean) {
        if (register) {
            if (!observers.contains(observer)) observers.add(observer)
        } else {
            observers.remove(observer)
        }
    }
}
