/*
 * Shows the user's contacts in an indexed list, with a keyword search that swaps in a separate
 * result list while the search box has text. start passes a select type and an id through the
 * intent, and onCreate reads them back. Only the Default type gets the header row, and both values
 * go to ContactsAdapter. The search adapter is built over the contacts adapter, so loadData fills
 * one adapter and search works on the same data. Back first clears a non-empty search before
 * leaving the screen.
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
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.elsaren.mall.R
import com.elsaren.mall.adapter.ContactsAdapter
import com.elsaren.mall.adapter.ContactsSearchAdapter
import com.elsaren.mall.bean.ContactsBean
import com.elsaren.mall.dialog.PopRightMenu
import com.elsaren.mall.enum_.ContactsSelectType
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_contacts_select.*
import me.yokeyword.indexablerv.IndexableHeaderAdapter

class ContactsUI : MallFullActionbarUI() {
    /**
     * Read from the TYPE extra in onCreate; start always writes one, falling back to Default when
     * none is given.
     */
    private lateinit var type: ContactsSelectType
    lateinit var contactsAdapter: ContactsAdapter
    private lateinit var searchAdapter: ContactsSearchAdapter

    companion object {
        /**
         * A requestCode of 0 means a plain start; any other value starts for a result, which needs
         * context to be an Activity or the cast throws ClassCastException.
         */
        fun start(context: Context, type: ContactsSelectType? = null, imId: String? = null, requestCode: Int = 0) {
            val intent = Intent(context, ContactsUI::class.java)
            intent.putExtra("TYPE", type ?: ContactsSelectType.Default)
            intent.putExtra("ID", imId)
            if (requestCode == 0)
                context.startActivity(intent)
            else
                (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_contacts_select)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_menu_contacts)
        titleHelper.showRightImage(true, R.mipmap.mall_ic_add)
        titleHelper.setActionBarLine(true)
        // Must be set before the header check and the adapter, since both depend on it.
        type = intent.getSerializableExtra("TYPE") as ContactsSelectType
        indexableLayout.setOverlayStyle_MaterialDesign(R.color.c_f81231)
        indexableLayout.setLayoutManager(LinearLayoutManager(this))
        // Other select types show only the contact list, without the add friend, group chat and
        // new friend buttons.
        if (type == ContactsSelectType.Default) {
            addHeaderAdapter()
        }
        contactsAdapter = ContactsAdapter(this, false, type, intent.getStringExtra("ID"))
        indexableLayout.setAdapter(contactsAdapter)
        searchAdapter = ContactsSearchAdapter(this, contactsAdapter)
        searchRecycler.layoutManager = LinearLayoutManager(this)
        searchRecycler.adapter = searchAdapter
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The keyword reaches the search adapter only while text is present; clearing the
                // box just hides the results and shows the indexed list again.
                if (s.isNotEmpty()) {
                    searchAdapter.setKeyword(s.toString())
                    indexableLayout.visibility = View.GONE
                    searchRecycler.visibility = View.VISIBLE
                } else {
                    searchRecycler.visibility = View.GONE
                    indexableLayout.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        loadData()
    }

    override fun leftClick(v: View) {
        // While a search is active, back clears the box instead of closing the screen. The text
        // watcher then switches back to the indexed list.
        if (etSearch.isEmpty()) {
            super.leftClick(v)
        } else {
            etSearch.setText("")
        }
    }

    /** The header's menu: each entry opens what it names, 发起群聊 a new team's contact picker. */
    override fun rightClick(v: View) {
        // lateinit lets the click lambda dismiss the same menu it is passed to, before the
        // variable holds that menu.
        lateinit var menu: PopRightMenu
        menu = PopRightMenu(this) {
            menu.dismiss()
            when (it) {
                PopRightMenu.Menu.GroupChat -> ContactsSelectUI.start(this, ContactsSelectType.Default)
                PopRightMenu.Menu.AddFriend -> openUI(UserSearchUI::class.java)
                PopRightMenu.Menu.EditEmail -> openUI(EditEmailUI::class.java)
                // Opens another instance of this screen with the Default type, no id and a plain
                // start.
                PopRightMenu.Menu.Contacts -> start(this)
                PopRightMenu.Menu.UpgradeEmail -> openUI(UpgradeEmailUI::class.java)
            }
        }
        menu.showAsDropDown(v)
    }

    private fun addHeaderAdapter() {
        // One header entry, the in-country string, under the index label ↑; binding ignores the
        // entry's value.
        val headerAdapter = object : IndexableHeaderAdapter<String>("↑", null, mutableListOf(getString(R.string.mall_in_country))) {
            override fun getItemViewType(): Int {
                return 0
            }

            override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
                val v = LayoutInflater.from(this@ContactsUI).inflate(R.layout.header_mall_ui_contacts, parent, false)
                return RecyclerHolder(v)
            }

            override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: String?) {
                val h = holder as RecyclerHolder
                // Listeners are set again on every bind, so a recycled holder never keeps stale
                // actions.
                h.setOnClickListener(R.id.btnAddFriend, View.OnClickListener {
                    openUI(UserSearchUI::class.java)
                })
                h.setOnClickListener(R.id.btnGroupChat, View.OnClickListener {
                    openUI(TeamListUI::class.java)
                })
                h.setOnClickListener(R.id.btnNewFriend, View.OnClickListener {
                    openUI(NewFriendUI::class.java)
                })
            }
        }
        indexableLayout.addHeaderAdapter(headerAdapter)
    }

    private fun loadData() {
        val params = HttpConfig.createJsonParams()
        // On success the whole contact list goes to the contacts adapter at once, which the search
        // adapter also reads. Any failure only shows an error and leaves the list as it was.
        dialogJsonHttp(true, HttpConfig.messageContacts(params), params) { success, result ->
            val bean = JsonUtil.getBean(result, ContactsBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                contactsAdapter.setDatas(bean.data)
            } else {
                this@ContactsUI.showError(result, bean)
            }
        }
    }
}
