/*
 * Lists teams as rows, each with a nine-grid collage of member avatars and the name with its
 * member count. Tapping a row opens the NimUIKit team chat with a "menuType" extra. Avatars are
 * fetched asynchronously for each row through TeamService.queryMemberList. The grid is tagged with
 * the team id, so a result that arrives after the view was rebound to another team is dropped.
 * mAdapter tells each grid to draw a path through BaseGlideApp.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.elsaren.mall.R
import com.elsaren.view.NineGridImageView
import com.elsaren.view.NineGridImageViewAdapter

import java.util.HashMap

class TeamListAdapter(context: Context) : BaseRecyclerAdapter<Team>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_team_list,parent,false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Team) {
        val teamId = bean.id
        loadGroupAvatar(teamId,holder.getView(R.id.groupAvatar)as NineGridImageView<String>)
        // For example, a team named Sales with 12 members shows "Sales(12)".
        holder.setText(R.id.tvName,bean.name + "(" + bean.memberCount + ")")
        val itemView= holder.itemView
        val groupAvatar = itemView.findViewById<NineGridImageView<String>>(R.id.groupAvatar)
        groupAvatar.setAdapter(mAdapter)
        holder.itemView.setOnClickListener {
            val map = HashMap<String,Any>()
            map["menuType"]="Other"
            NimUIKit.startChatUI(mContext,SessionTypeEnum.Team,bean.id,map)
        }
    }

    // fills the grid with the avatars of the team members
    private fun loadGroupAvatar(teamId: String, groupAvatar: NineGridImageView<String>) {
        // The tag is stored under the groupAvatar id as key and checked when the query returns.
        groupAvatar.setTag(R.id.groupAvatar, teamId)
        NIMClient.getService(TeamService::class.java).queryMemberList(teamId).setCallback(object : RequestCallbackWrapper<List<TeamMember>>(){
            override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                // getTag returns Any?, so Kotlin's != compares by equals against the team id
                // string.
                if (groupAvatar.getTag(R.id.groupAvatar) != teamId) return
                // Only code 200 fills the grid. Any other code clears it with null.
                if(code==200){
                    val avatars = ArrayList<String>()
                    if (result != null) {
                        for (m in result) {
                            val memberInfo = NimUIKit.getUserInfoProvider().getUserInfo(m.account)
                            // Members without a non-empty avatar are skipped, so the grid can show
                            // fewer images than memberCount.
                            if (memberInfo != null && memberInfo.avatar != null && memberInfo.avatar.length > 0) {
                                avatars.add(memberInfo.avatar)
                            }
                        }
                    }
                    groupAvatar.setImagesData(avatars)
                }else{
                    groupAvatar.setImagesData(null)
                }

            }
        })

    }

    /**
     * A single adapter instance is shared by every row's grid.
     */
    var mAdapter : NineGridImageViewAdapter<String> = object : NineGridImageViewAdapter<String>(){
        override fun onDisplayImage(context: Context, imageView: ImageView, path: String) {

            BaseGlideApp.load(mContext, path, imageView)
        }

    }

}
