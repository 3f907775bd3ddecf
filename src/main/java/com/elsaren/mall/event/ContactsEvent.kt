/*
 * Tags a list of selected contacts with the selection mode it belongs to.
 */
package com.elsaren.mall.event

import com.elsaren.mall.bean.ContactsBean
import com.elsaren.mall.enum_.ContactsSelectType

import java.util.ArrayList

class ContactsEvent(val type: ContactsSelectType, val datas: ArrayList<ContactsBean.Contacts>)
