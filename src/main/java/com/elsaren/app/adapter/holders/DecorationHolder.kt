/*
 * Binds one decoration case into a home-screen row, showing its logo and title and opening
 * CaseDetailsUI with the case id when tapped.
 */
package com.elsaren.app.adapter.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.decoration.bean.Case
import com.elsaren.decoration.ui.CaseDetailsUI

class DecorationHolder(parent: ViewGroup) : RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_decorate, parent, false)) {

    fun bindDecorationInfo(case: Case?) {
        BaseGlideApp.load(itemView.context, case?.logo, itemView.findViewById(R.id.ivImage))

        itemView.findViewById<TextView>(R.id.tvName).text = case?.title

        // The view with id view is hidden on every bind, whatever the case holds.
        itemView.findViewById<View>(R.id.view).visibility = View.GONE

        itemView.setOnClickListener {
            // The id is passed as it is, so it is null when case or its id is null.
            CaseDetailsUI.start(itemView.context, case?.id)
        }
    }
}
