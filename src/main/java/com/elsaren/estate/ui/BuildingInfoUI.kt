/*
 * Shows the details of one building, either a new residential building or a commercial property,
 * in a single scrolling list. The start helper launches it with an ID and a HouseType, and
 * onCreate picks the loader that matches the type. Each loader posts a JSON request and flattens
 * the response into one mixed list: the tag list first, then String section titles and KeyValue
 * rows. InfoAdapter picks a row layout by item type. buildingName is shared state: the loader sets
 * it before handing the list over, and the header row reads it when bound.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseTagAdapter
import com.elsaren.estate.bean.HouseDetailsCommercialNewBean
import com.elsaren.estate.bean.HouseDetailsNewBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType

/**
 * 楼盘信息
 */
class BuildingInfoUI : EstateFullActionBarOrangeUI() {

    /**
     * Created in onCreate before either loader runs, so the request callback always has an adapter
     * to fill.
     */
    private lateinit var adapter: InfoAdapter
    /**
     * Null until a load succeeds, so a header bound before then shows no name.
     */
    private var buildingName: String? = null

    companion object {

        /**
         * houseId may be null and is passed on unchanged as the request's "id" property.
         */
        fun start(context: Context, houseType: HouseType, houseId: String?) {
            val intent = Intent(context, BuildingInfoUI::class.java)
            intent.putExtra("ID", houseId)
            intent.putExtra("Type", houseType)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_estate_building_info)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true, "新盘详情")
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@BuildingInfoUI)
        }
        // Adds a LinearDecoration whose setBorder call gets zero for the first three arguments and
        // 30dp for the last.
        findViewById<RecyclerView>(R.id.recyclerView).run {
            addItemDecoration(LinearDecoration(this@BuildingInfoUI)
                    .setBorder(0, 0, 0, DisplayUtil.dp2px(30f)))
        }

        // The adapter is attached before the request starts, so the list stays empty until the
        // callback calls setData.
        adapter = InfoAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The extra is compared with HouseType.New. A missing extra or any other HouseType goes to
        // the commercial loader.
        if (intent.getSerializableExtra("Type") == HouseType.New) {
            loadNewHouseDetails(intent.getStringExtra("ID"));
        } else {
            loadCommercialDetails(intent.getStringExtra("ID"));
        }
    }


    /**
     * 加载新房信息
     */
    private fun loadNewHouseDetails(houseId: String?) {
        // The request parameters are the base JSON object from HttpConfig plus the house id.
        val jobj = HttpConfig.createJsonParams()
        jobj.addProperty("id", houseId)
        dialogJsonHttp(true, HttpConfig.newHouseDetails(jobj), jobj, {
            isSuccess: Boolean, result: String ->

            val bean = JsonUtil.getBean(result, HouseDetailsNewBean::class.java)
            // Any one of these failures shows the error and returns without calling setData, so
            // the list keeps what it showed before (empty on the first load).
            if (!isSuccess || bean == null || !bean.httpCheck() || bean.data == null) {

                showError(result, bean)
                return@dialogJsonHttp

            } else {
                // Set before setData, because binding the header row reads this field.
                buildingName = bean.data!!.name

                val datas = ArrayList<Any>()

                bean.data!!.run {

                    // Must stay the first item. The adapter treats position 0 as the header and
                    // casts it to MutableList<String>.
                    datas.add(tagList)

                    datas.add(KeyValue("销售状态：", saleStatusText))
                    datas.add(KeyValue("交房时间：", returnHouseTime))
                    datas.add(KeyValue("开盘时间：", newOpenInfo))
                    datas.add(KeyValue("楼盘地址：", address))

                    // Plain Strings in the list become section title rows, because getItemViewType
                    // tests for String.
                    datas.add("销售信息")
                    datas.add(KeyValue("物业类型：", useTypeText))
                    datas.add(KeyValue("参考单价：", refUnitPrice))
                    datas.add(KeyValue("楼盘总价：", totalPriceRange))
                    datas.add(KeyValue("在售户型：", saleHouseDemo))
                    datas.add(KeyValue("售楼地址：", saleAddress))
                    datas.add(KeyValue("预售许可证：", saleLicense))

                    datas.add("建筑规划")
                    datas.add(KeyValue("产权年限：", buildingYear))
                    datas.add(KeyValue("装修标准：", baseDecorate))
                    // The ideographic space after the colon makes this three-character label as
                    // many characters long as the four-character labels plus colon.
                    datas.add(KeyValue("开发商：　", developer))
                    datas.add(KeyValue("建筑类型：", buildingType))
                    datas.add(KeyValue("容积率：　", volumeRate))
                    datas.add(KeyValue("绿化率：　", greenRate))
                    datas.add(KeyValue("规划用户：", houseCount))
                    datas.add(KeyValue("投资商：　", investor))
                    datas.add(KeyValue("楼层状况：", floorInfo))
                    datas.add(KeyValue("占地面积：", coveredArea))
                    datas.add(KeyValue("建筑面积：", houseArea))
                    datas.add(KeyValue("工程进度：", jobProgress))

                    datas.add("物业信息")
                    datas.add(KeyValue("物业费：　", propertyCost))
                    datas.add(KeyValue("物业公司：", propertyName))
                    datas.add(KeyValue("车位数：　", carNum))
                    datas.add(KeyValue("车位比：　", parkingRate))

                    // The section and its row are added only when arroundInfo has text, so a
                    // building without it shows no empty section. The row's key is an empty
                    // string, so it shows the value alone.
                    if (!arroundInfo.isNullOrEmpty()) {
                        datas.add("周边设施")
                        datas.add(KeyValue("", arroundInfo))
                    }

                }

                // Replaces the whole list and refreshes every row.
                adapter.setData(datas)

            }

        })
    }


    /**
     * 加载商铺信息
     */
    private fun loadCommercialDetails(houseId: String?) {
        val jobj = HttpConfig.createJsonParams()
        jobj.addProperty("id", houseId)
        // Follows the same flow as the new-house loader, but uses the commercial endpoint and bean
        // and builds a longer list.
        dialogJsonHttp(true, HttpConfig.newCommercialHouseDetails(jobj), jobj, { isSuccess, result ->

            val bean = JsonUtil.getBean(result, HouseDetailsCommercialNewBean::class.java)
            if (!isSuccess || bean == null || !bean.httpCheck() || bean.data == null) {

                showError(result, bean)
                return@dialogJsonHttp

            } else {
                buildingName = bean.data!!.name

                val datas = ArrayList<Any>()

                bean.data!!.run {

                    // The tag list is again the first item, as the header row needs.
                    datas.add(getTagList())

                    datas.add(KeyValue("销售状态：", saleStatusText))
                    datas.add(KeyValue("房屋用途：", houseAffect))
                    datas.add(KeyValue("交房时间：", returnHouseTime))
                    datas.add(KeyValue("开盘时间：", newOpenInfo))
                    datas.add(KeyValue("开间面积：", kaijianArea))
                    datas.add(KeyValue("楼盘地址：", address))

                    datas.add("销售信息")
                    datas.add(KeyValue("物业类型：", useTypeText))
                    datas.add(KeyValue("参考单价：", unitPrice))
                    datas.add(KeyValue("楼盘总价：", totalPriceRange))
                    datas.add(KeyValue("优惠折扣：", discount))
                    datas.add(KeyValue("办公室面积：", officeArea))
                    datas.add(KeyValue("临近商圈：", nearByShop))
                    datas.add(KeyValue("售楼地址：", address))
                    datas.add(KeyValue("预售许可证：", saleLicense))

                    datas.add("建筑规划")
                    datas.add(KeyValue("建筑类型：", buildingType))
                    datas.add(KeyValue("装修标准：", baseDecorate))
                    datas.add(KeyValue("开发商：", developer))
                    datas.add(KeyValue("投资商：", investor))
                    datas.add(KeyValue("得房率：", deFangRate))
                    datas.add(KeyValue("商业面积：", shopArea))
                    datas.add(KeyValue("总套数：", totalSute))
                    datas.add(KeyValue("楼层状况：", floorInfo))
                    datas.add(KeyValue("占地面积：", coveredArea))
                    datas.add(KeyValue("建筑面积：", houseArea))
                    datas.add(KeyValue("工程进度：", jobProgress))

                    datas.add("物业信息")
                    datas.add(KeyValue("物业费：", propertyCost))
                    datas.add(KeyValue("物业公司：", propertyName))
                    datas.add(KeyValue("车位数：", carNum))
                    datas.add(KeyValue("车位比：", parkingRate))
                    datas.add(KeyValue("地上车位数：", upGroundCarNum))
                    datas.add(KeyValue("地下车位数：", downGroundCarNum))

                    // This section appears only in the commercial list.
                    datas.add("出租信息")
                    datas.add(KeyValue("出租类型：", rentType))
                    datas.add(KeyValue("租金：", rentPrice))
                    datas.add(KeyValue("包含物业费：", isContainPropertyCost))
                    datas.add(KeyValue("待租面积：", waitRentArea))
                    datas.add(KeyValue("待租套数：", watiRentCount))
                }

                adapter.setData(datas)

            }

        })
    }


    /**
     * 新盘详情适配器
     */
    private inner class InfoAdapter : BaseRecyclerAdapter<Any>(this@BuildingInfoUI) {

        /**
         * Other rows take the base class's view type, which must differ from 1 and 2 for KeyValue
         * rows to reach the key/value layout.
         */
        private val headerType = 1
        private val titleType = 2
        /**
         * setData replaces this by reference; the list passed in is not copied.
         */
        private var data: MutableList<Any> = ArrayList()

        override fun getItemCount(): Int {
            return data.size
        }

        override fun getItemViewType(position: Int): Int {
            // Example: for the list [tags, KeyValue, "销售信息", KeyValue], position 0 gives 1
            // (header), position 2 gives 2 (title), and positions 1 and 3 get the base type.
            // Position 0 is the header whatever it holds.
            return if (position == 0) headerType else if (data[position] is String) titleType else super.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {

            val holder: RecyclerHolder

            if (viewType == headerType) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_building_info_header, parent, false)
                holder = RecyclerHolder(view)

            } else if (viewType == titleType) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_building_info_title, parent, false)
                holder = RecyclerHolder(view)

            } else {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_house_info, parent, false)

                // Only key/value rows get side margins of 11dp and a 13dp bottom margin. The cast
                // works because the view is inflated with the RecyclerView as parent.
                val margin = DisplayUtil.dp2px(11f)
                val bottom = DisplayUtil.dp2px(13f)
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(margin, 0, margin, bottom)
                holder = RecyclerHolder(view)
            }

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {


            // The type is worked out again here so binding matches the layout chosen in
            // onCreateViewHolder.
            val type = getItemViewType(position)

            if (type == headerType) {
                // An unchecked cast: it only holds while both loaders put the tag list at index 0.
                val flags = data[position] as MutableList<String>
                holder.itemView.findViewById<TextView>(R.id.tvName).text = buildingName

                // The nested tag list keeps its adapter across rebinds. Only the first bind sets
                // the flexbox layout and the decoration, so later binds don't stack decorations
                // and just swap the tags through resetNotify.
                val adapter = holder.itemView.findViewById<RecyclerView>(R.id.tagRecycler).adapter as HouseTagAdapter?
                if (adapter == null) {
                    val margin = DisplayUtil.dp2px(8f)
                    val bottom = DisplayUtil.dp2px(13f)

                    holder.itemView.findViewById<RecyclerView>(R.id.tagRecycler).run {
                        layoutManager = FlexboxLayoutManager(mContext)
                        // With nested scrolling off, the tag list doesn't scroll on its own inside
                        // the outer list.
                        isNestedScrollingEnabled = false
                        addItemDecoration(GridDecoration(mContext)
                                .setDivider(margin, bottom))
                        this.adapter = HouseTagAdapter(mContext, flags)
                    }
                } else {
                    adapter.resetNotify(flags)
                }

            } else if (type == titleType) {
                holder.setText(R.id.tvTitle, data[position] as String)

            } else {
                // Everything that is neither header nor title is cast to KeyValue, so any other
                // item type here would throw ClassCastException.
                val keyValue = data[position] as KeyValue
                holder.setText(R.id.tvKey, keyValue.key)
                holder.setText(R.id.tvValue, keyValue.value)
            }

        }

        /**
         * Keeps the caller's list and triggers a full refresh rather than item-level change
         * notifications.
         */
        fun setData(data: MutableList<Any>) {
            this.data = data
            notifyDataSetChanged()
        }

    }

}
