/*
 * Shows a team's members as a grid of avatar cells, followed by an add cell, a remove cell and a
 * footer holding the team name and a quit button. The item count and view types are taken from the
 * base adapter's data list plus three extra positions. The position overload of onBindViewHolder
 * sends the last three positions to fixed cells and passes member positions to
 * super.onBindViewHolder. Every user action, and the team name, goes through the Clicks callback.
 * getTeamMembers turns the loaded TeamMember list into ContactsBean.Contacts through NimUIKit's
 * user info provider.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.team.model.TeamMember
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.ContactsBean

class TeamDetailsAdapter(context: Context, private val clicks: Clicks) : BaseRecyclerAdapter<TeamMember>(context) {
    // members, then the add and remove cells, then the footer
    override fun getItemCount(): Int {
        return super.getItemCount()+3
    }
    override fun getItemViewType(position: Int): Int {
        // Only the last position gets view type 1, the footer. The add and remove cells share type
        // 0 with members, so they reuse the member layout. With 5 members, itemCount is 8 and the
        // footer sits at 7.
        return if (position == itemCount - 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val viewHolder: RecyclerHolder
        if (viewType == 1) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.footer_mall_team_details, parent, false)
            viewHolder = RecyclerHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_team_member, parent, false)
            viewHolder = RecyclerHolder(view)
        }
        return viewHolder
    }

    fun getTeamMembers( removeMe: Boolean): java.util.ArrayList<ContactsBean.Contacts>? {
        // Returns null, not an empty list, when no members are loaded.
        val memberSize = datas?.size ?: 0
        if (memberSize == 0) {
            return null
        }
        val members = ArrayList<ContactsBean.Contacts>()
        for (m in datas!!) {
            if (removeMe) {
                // When loginData is null, the account is compared against null.
                if (m.account == MallApplication.loginData?.imId) {
                    continue
                }
            }
            val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(m.account)
            val contacts = ContactsBean.Contacts()
            // imId and account are both filled from the same provider account.
            contacts.imId = userInfo.account
            contacts.account = userInfo.account
            contacts.nickName = userInfo.name
            contacts.headIcon =userInfo.avatar
            members.add(contacts)
        }
        return members
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if(getItemViewType(position)!=1){
            // With 5 members, position 5 is the add cell and position 6 is the remove cell.
            if (position == itemCount - 3) {
                (holder.getView(R.id.ivAvatar) as ImageView).setImageResource(R.mipmap.mall_border_add)
                holder.setVisibility(R.id.tvName, View.INVISIBLE)
                // Cells are recycled, so the image, the name visibility and the listener are set
                // on every bind. The member bind restores visibility and replaces the listener.
                holder.itemView.setOnClickListener { v -> clicks.memberAdd() }
            } else if(position == itemCount - 2){
                (holder.getView(R.id.ivAvatar) as ImageView).setImageResource(R.mipmap.mall_border_prune)
                holder.setVisibility(R.id.tvName, View.INVISIBLE)
                holder.itemView.setOnClickListener(View.OnClickListener { v -> clicks.memberRemove() })
            }else{
                super.onBindViewHolder(holder, position)
            }
        }else{
            holder.setText(R.id.tvTeamName,clicks.getTeamName())
            holder.setOnClickListener(R.id.btnTeamName) { clicks.teamNameSet() }
            holder.setOnClickListener(R.id.btnQuit) { clicks.quitTeam()}
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: TeamMember) {
        val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(bean.account)
        BaseGlideApp.load(mContext, userInfo.avatar, holder.getView(R.id.ivAvatar) as ImageView)
        (holder.getView(R.id.tvName) as TextView).text = userInfo.name
        holder.setVisibility(R.id.tvName, View.VISIBLE)
        // The empty listener overwrites an add or remove listener left on a recycled view.
        holder.itemView.setOnClickListener { v -> }
    }
    interface Clicks{
        fun memberAdd()
        fun memberRemove()
        fun teamNameSet()
        fun quitTeam()
        fun getTeamName():String
    }
}
