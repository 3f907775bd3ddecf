/*
 * A contact picker that, depending on the ContactsSelectType in its launch intent, creates a team
 * chat, adds or removes team members, or sends the chosen contacts out on EventBus. start() packs
 * the type, a preselected contact list and a team id into intent extras, and onCreate reads them
 * back under the same keys. Contacts come from a server request, except in TeamMemberRemove mode,
 * which shows only the list passed in. Typing in the search box swaps the indexed list for a
 * search list. The right action-bar button picks an action by type, gathers the selected items and
 * submits them.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.google.gson.JsonArray
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.mall.R
import com.elsaren.mall.adapter.ContactsAdapter
import com.elsaren.mall.adapter.ContactsSearchAdapter
import com.elsaren.mall.bean.ContactsBean
import com.elsaren.mall.bean.CreateTeamBean
import com.elsaren.mall.enum_.ContactsSelectType
import com.elsaren.mall.event.ContactsEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_contacts_select.*
import me.yokeyword.indexablerv.IndexableHeaderAdapter
import org.greenrobot.eventbus.EventBus

class ContactsSelectUI : MallFullActionbarUI() {

    /**
     * Set once in onCreate. It decides whether the header is shown, where the data comes from, and
     * which action rightClick runs.
     */
    private lateinit var type: ContactsSelectType
    /**
     * Contacts passed in by the caller. In TeamMemberRemove mode they are the whole list. In other
     * modes they only mark matching server contacts by imId.
     */
    private var selectDatas: List<ContactsBean.Contacts>? = null
    /**
     * Only the add and remove actions use this. When it is null, they return without a message
     * after the empty-selection check.
     */
    private var teamId: String? = null

    private lateinit var contactsAdapter: ContactsAdapter
    private lateinit var searchAdapter: ContactsSearchAdapter

    companion object {
        /**
         * With requestCode null the screen opens with startActivity and sends no result back.
         * Otherwise context must be an Activity, or the cast throws.
         */
        fun start(
            context: Context,
            type: ContactsSelectType = ContactsSelectType.Default,
            contacts: ArrayList<ContactsBean.Contacts>? = null,
            teamId: String? = null,
            requestCode: Int? = null
        ) {
            val intent = Intent(context, ContactsSelectUI::class.java)
            // These keys must match the ones read in onCreate.
            intent.putExtra("BEAN", contacts)
            intent.putExtra("TYPE", type)
            intent.putExtra("ID", teamId)
            if (requestCode == null) {
                context.startActivity(intent)
            } else {
                (context as Activity).startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_contacts_select)
        setNightStatus()

        // A missing extra, or one of the wrong type, falls back to Default.
        type = (intent.getSerializableExtra("TYPE") as? ContactsSelectType) ?: ContactsSelectType.Default
        // This is an unchecked cast. It gives null when the caller passed no list.
        selectDatas = intent.getSerializableExtra("BEAN") as MutableList<ContactsBean.Contacts>?
        teamId = intent.getStringExtra("ID")

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, getString(R.string.mall_ui_create_group_title))
        titleHelper.showRightText(true, getString(R.string.finish))
        titleHelper.setActionBarLine(true)

        indexableLayout.setOverlayStyle_MaterialDesign(R.color.c_f81231)
        indexableLayout.layoutManager = LinearLayoutManager(this)

        // Only Default mode gets the header row that opens TeamListUI.
        if (type == ContactsSelectType.Default) {
            addHeaderAdapter()
        }

        contactsAdapter = ContactsAdapter(this, true, type)
        searchAdapter = ContactsSearchAdapter(this, contactsAdapter)
        indexableLayout.adapter = contactsAdapter
        searchRecycler.layoutManager = LinearLayoutManager(this)
        searchRecycler.adapter = searchAdapter

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // When the text is cleared, the old keyword stays in searchAdapter. Only the
                // visibility of the two lists flips back.
                if (s.isNotEmpty()) {
                    searchAdapter.setKeyword(s.toString())
                    indexableLayout.visibility = View.GONE
                    searchRecycler.visibility = View.VISIBLE
                } else {
                    searchRecycler.visibility = View.GONE
                    indexableLayout.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Remove mode skips the request, so only the members the caller passed in can be chosen.
        if (type != ContactsSelectType.TeamMemberRemove) {
            loadData()
        } else {
            contactsAdapter.setDatas(selectDatas)
        }
    }

    /**
     * With a search active, back clears the text first. A second press leaves the screen.
     */
    override fun leftClick(v: View) {
        if (etSearch.isEmpty()) {
            super.leftClick(v)
        } else {
            etSearch.setText("")
        }
    }

    override fun rightClick(v: View) {
        // Any type not named here ends in select(), which hands the picked contacts to subscribers
        // instead of calling the server.
        when (type) {
            ContactsSelectType.Default -> createTeam()
            ContactsSelectType.TeamMemberAdd -> teamMemberAdd()
            ContactsSelectType.TeamMemberRemove -> teamMemberRemove()
            else -> select()
        }
    }

    private fun addHeaderAdapter() {
        // A single header entry shown under the "↑" index. Its content row opens TeamListUI when
        // tapped.
        val headerAdapter =
            object : IndexableHeaderAdapter<String>(
                "↑",
                null,
                mutableListOf(getString(R.string.mall_in_country))
            ) {
                override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
                    val view = LayoutInflater.from(this@ContactsSelectUI).inflate(R.layout.header_mall_ui_create_group, parent, false)
                    return RecyclerHolder(view)
                }

                override fun onBindContentViewHolder(
                    holder: RecyclerView.ViewHolder,
                    entity: String?
                ) {
                    holder.itemView.setOnClickListener {
                        openUI(TeamListUI::class.java)
                    }
                }

                override fun getItemViewType(): Int {
                    return 0
                }
            }

        indexableLayout.addHeaderAdapter(headerAdapter)
    }

    private fun loadData() {
        val jsonParam = HttpConfig.createJsonParams()
        // Success requires the request to be ok, the body to parse into ContactsBean, and
        // httpCheck to pass. Anything else goes to showError with the raw string.
        dialogJsonHttp(true, HttpConfig.messageContacts(jsonParam), jsonParam, {
            ok, str ->
            val bean = JsonUtil.getBean(str, ContactsBean::class.java)
            if (ok && bean != null && bean.httpCheck()) {
                //筛选已在群的人
                selectDatas?.apply {
                    // Every server contact is compared with every passed contact, so 200 server
                    // contacts and 10 passed ones give 2000 comparisons. In TeamMemberAdd mode a
                    // match is disabled, because that person cannot be added again. In other modes
                    // a match starts out selected.
                    if (this.isNotEmpty()) {
                        bean.data?.forEach {
                            select ->
                            this.forEach {
                                if (it.imId == select.imId){
                                    //如果是选人的情况
                                    if (type == ContactsSelectType.TeamMemberAdd) {
                                        select.enable = false
                                    } else {
                                        select.isSelect = true
                                    }
                                }
                            }
                        }
                    }
                }

                // The flags are set before setDatas, so the adapter receives the contacts already
                // marked.
                contactsAdapter.setDatas(bean.data)

            } else {
                showError(str ,bean)
            }
        })
    }

    private fun createTeam() {
        val array = JsonArray()
        var name = ""
        // Each selected name is prefixed with "、". For picks A and B, name becomes "、A、B", and the
        // substring below trims it to "A、B" for the team name.
        contactsAdapter.items?.forEach {
            if (it.isSelect) {
                array.add(it.imId)
                name += "、${it.nickName}"
            }
        }

        // This check must come before substring(1), which would throw on the empty string left
        // when nothing is selected.
        if (array.size() == 0) {
            showToast(R.string.mall_ui_create_group_contacts_empty)
            return
        }
        name = name.substring(1)

        val jsonParam = HttpConfig.createJsonParams()
        jsonParam.addProperty("tname", name)
        jsonParam.add("members", array)
        dialogJsonHttp(true, HttpConfig.messageCreateTeam(jsonParam), jsonParam, {
            ok, str ->
            val bean = JsonUtil.getBean(str, CreateTeamBean::class.java)
            // On success the new team's tid opens the team chat with menuType "Other" in its
            // extras. This screen then closes.
            if (ok && bean != null && bean.httpCheck() && bean.data != null) {
                bean.data?.apply {
                    val extras = HashMap<String, String>()
                    extras.put("menuType", "Other")
                    NimUIKit.startChatUI(this@ContactsSelectUI, SessionTypeEnum.Team, this.tid, extras)
                    finish()
                }

            } else {
                showError(str ,bean)
            }
        })
    }

    /**
     * Sends the selected imIds with the team id. On success it returns RESULT_OK to a caller that
     * used a requestCode.
     */
    private fun teamMemberAdd(){
        val array = JsonArray()
        contactsAdapter.items?.forEach {
            if (it.isSelect) {
                array.add(it.imId)
            }
        }

        if (array.size() == 0) {
            showToast(R.string.mall_ui_create_group_contacts_empty)
            return
        }
        // The selection is checked first, so an empty pick gets a toast even without a team id.
        teamId ?: return

        val jsonParam = HttpConfig.createJsonParams()
        jsonParam.addProperty("tid", teamId)
        jsonParam.add("members", array)
        dialogJsonHttp(true, HttpConfig.messageTeamMemberAdd(jsonParam), jsonParam, {
            ok, str ->
            val bean = JsonUtil.getBean(str, BaseBean::class.java)
            if (ok && bean != null && bean.httpCheck()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError(str ,bean)
            }
        })
    }

    /**
     * Works the same as teamMemberAdd, but calls the removal endpoint over the list that was
     * passed in.
     */
    private fun teamMemberRemove(){
        val array = JsonArray()
        contactsAdapter.items?.forEach {
            if (it.isSelect) {
                array.add(it.imId)
            }
        }

        if (array.size() == 0) {
            showToast(R.string.mall_ui_create_group_contacts_empty)
            return
        }
        teamId ?: return

        val jsonParam = HttpConfig.createJsonParams()
        jsonParam.addProperty("tid", teamId)
        jsonParam.add("members", array)
        dialogJsonHttp(true, HttpConfig.messageTeamMemberRemove(jsonParam), jsonParam, {
            ok, str ->
            val bean = JsonUtil.getBean(str, BaseBean::class.java)
            if (ok && bean != null && bean.httpCheck()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError(str ,bean)
            }
        })
    }

    /**
     * Collects the selected bean objects themselves and posts them with the current type. No
     * activity result is set, so callers receive them through the event.
     */
    private fun select(){
        val result = ArrayList<ContactsBean.Contacts>()
        contactsAdapter.items?.forEach {
            if (it.isSelect) {
                result.add(it)
            }
        }

        if (result.size == 0) {
            showToast(R.string.mall_ui_create_group_contacts_empty)
            return
        }

        // The event is posted before finish(), so subscribers get it while this screen is still
        // closing.
        EventBus.getDefault().post(
            ContactsEvent(
                type,
                result
            )
        )

        finish()
    }
}
