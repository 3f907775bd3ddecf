/*
 * Feeds an indexed contact list, with title rows for index letters and content rows for contacts.
 * With selectEnable, a tap toggles the contact's isSelect flag. Otherwise type decides whether a
 * tap opens user details or hands the contact back to the calling screen. contactClick is public
 * so ContactsSearchAdapter reuses the same tap handling.
 */
package com.elsaren.mall.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.ContactsBean.Contacts
import com.elsaren.mall.enum_.ContactsSelectType
import com.elsaren.mall.ui.UserDetailsUI

import me.yokeyword.indexablerv.IndexableAdapter

class ContactsAdapter(val context:Context,val selectEnable:Boolean=true,val type:ContactsSelectType=ContactsSelectType.Default,val imId:String?=null): IndexableAdapter<Contacts>() {


    override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mall_city_title, parent, false);
        return RecyclerHolder(view)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mall_contacts, parent, false);
        return RecyclerHolder(view)
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
        (holder as RecyclerHolder).setText(R.id.tvTitle,indexTitle)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: Contacts) {
        // The check mark is shown, and the row's selected state follows isSelect, only in
        // selection mode.
        if (selectEnable){
            (holder as RecyclerHolder).setVisibility(R.id.ivCheck, View.VISIBLE)
            holder.itemView.isSelected=entity.isSelect
        }
        // When adding team members, contacts whose isEnable is false are shown disabled, both the
        // row and its check mark.
        if (type==ContactsSelectType.TeamMemberAdd){
            holder.itemView.isEnabled=entity.isEnable
            (holder as RecyclerHolder).getView<View>(R.id.ivCheck).isEnabled=entity.isEnable
        }
        BaseGlideApp.load(context, entity.headIcon, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
        (holder as RecyclerHolder).setText(R.id.tvName,entity.nickName)
        holder.itemView.setOnClickListener({
            contactClick(entity)
        })
    }

    fun contactClick(contact:Contacts){
        if (selectEnable){
            // Selection is stored on the Contacts object itself, so any adapter showing the same
            // object reflects the change after a refresh.
            contact.isSelect=!contact.isSelect
            notifyDataSetChanged()
        }else if(type==ContactsSelectType.Default){
            UserDetailsUI.start(context,contact.imId)
        }else if(type==ContactsSelectType.Card){
            // Card mode needs context to be an Activity: the contact goes back under the key BEAN
            // with RESULT_OK, and the screen then closes.
            var intent=Intent().putExtra("BEAN",contact)
            (context as Activity).setResult(Activity.RESULT_OK,intent)
            context.finish()
        }
    }
}
