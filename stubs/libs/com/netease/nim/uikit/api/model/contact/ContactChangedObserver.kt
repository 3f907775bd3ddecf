// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): told when friends or the black list changed.
package com.netease.nim.uikit.api.model.contact

interface ContactChangedObserver {
    fun onAddedOrUpdatedFriends(accounts: List<String>)

    fun onDeletedFriends(accounts: List<String>)

    fun onAddUserToBlackList(account: List<String>)

    fun onRemoveUserFromBlackList(account: List<String>)
}
