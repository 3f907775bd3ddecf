/*
 * Shows the chat groups returned by the SDK's queryTeamList in a vertical list, loading them once
 * when the screen is created.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.elsaren.mall.R
import com.elsaren.mall.adapter.TeamListAdapter
import kotlinx.android.synthetic.main.ui_mall_team_list.*

/**
 * 群组列表
 */
class TeamListUI : MallFullActionbarUI() {

    private lateinit var adapter: TeamListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_mall_team_list)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_team_list)
        titleHelper.setActionBarLine(true)

        recyclerView.layoutManager = LinearLayoutManager(this)

        adapter = TeamListAdapter(this)
        recyclerView.adapter = adapter

        loadData()
    }

    // Each success replaces the adapter's contents with the full result. Failures and exceptions
    // are ignored, so earlier contents stay. The method is public and can be called again to
    // refresh.
    fun loadData() = NIMClient.getService(TeamService::class.java).queryTeamList()
            .setCallback(object : RequestCallback<List<Team>> {
                override fun onSuccess(teams: List<Team>) = adapter.resetNotify(teams)
                override fun onFailed(code: Int) {}
                override fun onException(throwable: Throwable) {}
            })
}
