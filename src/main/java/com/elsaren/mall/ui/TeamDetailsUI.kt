/*
 * Shows a chat group's details. It loads the group from the ID extra, then loads its member list
 * and feeds the members to a six-column grid adapter. The adapter calls back through clickListener
 * to add or remove members, rename the group or quit it. Adding, removing and renaming open other
 * screens with one shared request code, and an OK result from any of them reloads the group and
 * its members. The team field is set once loading finishes, and every callback reads it.
 */
package com.elsaren.mall.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.elsaren.mall.R
import com.elsaren.mall.adapter.TeamDetailsAdapter
import com.elsaren.mall.enum_.ContactsSelectType
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_team_details.*

/**
 * 群聊信息
 */
class TeamDetailsUI : MallFullActionbarUI() {

    private lateinit var adapter: TeamDetailsAdapter
    // Null until requestTeamMember assigns it. The click callbacks and onActivityResult
    // dereference it with !!, and rely on the grid staying hidden until then.
    var team: Team? = null
    // All three launched screens share this code, so onActivityResult cannot tell which one
    // returned and reloads in every case.
    val requestCode = 1

    private val clickListener = object : TeamDetailsAdapter.Clicks {

        override fun getTeamName() = team!!.name

        // Passes the current members and the group ID to the picker. Add and remove differ only in
        // the type and in the flag given to getTeamMembers.
        override fun memberAdd() =
                ContactsSelectUI.start(this@TeamDetailsUI, ContactsSelectType.TeamMemberAdd,
                        adapter.getTeamMembers(false), team!!.id, requestCode)

        override fun memberRemove() =
                ContactsSelectUI.start(this@TeamDetailsUI, ContactsSelectType.TeamMemberRemove,
                        adapter.getTeamMembers(true), team!!.id, requestCode)

        override fun teamNameSet() =
                startActivityForResult(Intent(this@TeamDetailsUI, TeamNameEditUI::class.java).apply {
                    // ID and TITLE are the keys TeamNameEditUI reads to prefill the field and
                    // submit the new name.
                    putExtra("ID", team!!.id)
                    putExtra("TITLE", team!!.name)
                }, requestCode)

        override fun quitTeam() {
            // Sends only the group ID as tid.
            val object_ = HttpConfig.createJsonParams().apply {
                addProperty("tid", team!!.id)
            }
            dialogJsonHttp(true, HttpConfig.messageQuitTeam(object_), object_) { flg: Boolean, json: String ->
                val bean = JsonUtil.getBean(json, BaseBean::class.java)
                // Only a success flag together with a bean passing httpCheck shows the server's
                // message and closes this screen. Anything else passes the raw json and the bean
                // to showError.
                if (flg && bean != null && bean.httpCheck()) {
                    showToast(this@TeamDetailsUI, bean.getMessage())
                    finish()
                } else showError(json, bean)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_mall_team_details)
        setNightStatus()
        getTitleHelper().showBack(true, 0)
        getTitleHelper().setActionBarLine(true)

        val id: String = intent.getStringExtra("ID")
        // An empty ID stops setup here, so the grid is never configured and no request is made.
        if (id.isEmpty()) return

        // The grid stays hidden until the member query succeeds, so no adapter click can reach the
        // team!! calls before team is set.
        recyclerView.visibility = View.GONE

        val layoutManager = GridLayoutManager(this, 6)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The last item spans the whole row of 6. For example, with 8 items, positions 0-5
            // fill row one, 6 sits in row two, and 7 cannot fit there, so it takes all of row
            // three.
            override fun getSpanSize(position: Int): Int =
                    if (position == adapter.itemCount - 1) layoutManager.spanCount else 1
        }
        recyclerView.layoutManager = layoutManager

        adapter = TeamDetailsAdapter(this, clickListener)
        recyclerView.adapter = adapter

        requestTeamInfo(id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads from the stored group ID instead of reading data, since the child screens report
        // only RESULT_OK.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) requestTeamInfo(team!!.id)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun requestTeamMember(team: Team) {
        this.team = team

        // The title first uses the group's stored member count. It is replaced with the fetched
        // list size once the members arrive.
        titleHelper.showTitle(true, team.name + "(" + team.memberCount + ")")
        //获取群成员列表
        NIMClient.getService(TeamService::class.java).queryMemberList(team.id).setCallback(object : RequestCallbackWrapper<List<TeamMember>>() {
            override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                // Only code 200 counts as success. Any other code leaves the grid hidden and shows
                // a service error.
                if (code == 200) {
                    findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
                    titleHelper.showTitle(true, team.name + "(" + result?.size + ")")
                    adapter.resetNotify(result)
                } else showToast(this@TeamDetailsUI, R.string.service_error)
            }
        })
    }

    private fun requestTeamInfo(imId: String) {
        //获取群聊信息
        val team = NimUIKit.getTeamProvider().getTeamById(imId)
        // Tries the provider's local lookup first and fetches from the server only when that
        // returns null. Both paths end in requestTeamMember.
        if (team != null) requestTeamMember(team)
        else NimUIKit.getTeamProvider().fetchTeamById(imId, object : SimpleCallback<Team> {
            override fun onResult(success: Boolean, team: Team?, code: Int) {
                if (success && team != null) requestTeamMember(team)
                else showToast(this@TeamDetailsUI, R.string.service_error)
            }
        })
    }
}
