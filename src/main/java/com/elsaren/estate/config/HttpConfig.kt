/*
 * Builds the request addresses for the estate API. Fixed endpoints are compile-time string
 * constants. Every endpoint that takes a JsonObject passes the full URL and the params to the
 * inherited sign function and returns its result. Most functions choose the endpoint from a
 * HouseType, a Boolean, an Int or a type string, and each `when` ends in an else branch. That
 * branch catches every value not listed, so a new HouseType falls through to the fallback
 * controller unless a branch is added for it. The object holds no mutable state, so the functions
 * can be called in any order.
 */
package com.elsaren.estate.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig
import com.elsaren.estate.enum_.HouseType

object HttpConfig : BaseHttpConfig() {

    /**
     * Base address for every endpoint in this object except getPageList. Because it is a private
     * const, each constant below is concatenated at compile time, and changing it moves all of
     * them together.
     */
    private const val estateUrl = "http://estate-api.example"

    /**
     * Constants such as this one are returned as bare URLs and never go through sign, unlike the
     * functions in this object.
     */
    const val ComplaintCateList = estateUrl + "/api/QA/ComplaintCateList"
    /**
     * Sends the complaint params, signed, to the QA controller.
     */
    fun AddComplaint(params: JsonObject) = sign(
        estateUrl + "/api/QA/AddComplaint",
        params
    )
    const val StoreOfficeBanner = estateUrl + "/api/ShopHouse/GetBanners"
    const val homeBanner = estateUrl + "/api/Other/GetBanners"
    const val homeModule = estateUrl + "/api/Other/GetModule"
    const val homePromotion = estateUrl + "/api/Other/GetActives"
    const val GetIndex = estateUrl + "/api/Other/GetIndex"
    const val filterArea = estateUrl + "/api/Other/GetCityList"
    const val houseSaleAgreementUrl=estateUrl+"/api/Other/GetSalesNotesUrl"
    /**
     * Subway options are fetched as a signed URL, while the area list just above is a bare
     * constant.
     */
    fun filterSubway(params: JsonObject) = sign(
        estateUrl + "/api/Other/GetSubwayList",
        params
    )

    const val filterOption = estateUrl + "/api/Other/GetKeyValues"
    /**
     * True goes to AddCollect and false to RemoveCollect; both receive the same params object.
     */
    fun collect(isCollect: Boolean, params: JsonObject) = if (isCollect) sign(
        estateUrl + "/api/Other/AddCollect",
        params
    ) else sign(estateUrl + "/api/Other/RemoveCollect", params)

    /**
     * Votes always go to the NewBuilding controller whatever kind of house the comment belongs to:
     * true agrees and false disagrees.
     */
    fun upDown(isUp: Boolean, params: JsonObject) = if (isUp) sign(
        estateUrl + "/api/NewBuilding/AgreeComment",
        params
    ) else sign(estateUrl + "/api/NewBuilding/DisagreeComment", params)

    /**
     * Signed request for a share picture.
     */
    fun loadSharePicture(params: JsonObject) = sign(
        estateUrl + "/api/Common/GetSharePicture",
        params
    )

    /**
     * Maps the house type to its search endpoint. For example, HouseType.Rental yields the signed
     * RentHouse/SearchHouseList URL. Any value not named here lands on the ShopHouse search.
     */
    fun getHouseList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> sign(
            estateUrl + "/api/NewBuilding/SearchBuildingList",
            params
        )
        HouseType.Second -> sign(
            estateUrl + "/api/SaleHouse/SearchHouseList",
            params
        )
        HouseType.Rental -> sign(
            estateUrl + "/api/RentHouse/SearchHouseList",
            params
        )
        // Both industrial types share the factory list endpoint, so they are told apart only by
        // what the caller puts in params.
        HouseType.IndustrialSell, HouseType.IndustrialRental -> sign(
            estateUrl + "/api/OtherHouse/SearchFactoryHouseList", params
        )
        else -> {
            sign(
                estateUrl + "/api/ShopHouse/SearchHouseList",
                params
            )
        }
    }


    fun getIndexPageList(params: JsonObject) = sign(
        estateUrl + "/api/Other/GetIndexPageList",
        params
    )

    /**
     * Only the else branch reads params and calls sign. The New, Second, Rental and industrial
     * branches return the bare filter URL and ignore params.
     */
    fun getHouseFilter(type: HouseType, params: JsonObject? = null) = when (type) {
        HouseType.New -> {
            estateUrl + "/api/NewBuilding/GetFilterList"
        }
        HouseType.Second -> {
            estateUrl + "/api/SaleHouse/GetFilterList"
        }
        HouseType.Rental -> {
            estateUrl + "/api/RentHouse/GetFilterList"
        }
        HouseType.IndustrialSell, HouseType.IndustrialRental -> {
            estateUrl + "/api/OtherHouse/GetFilterList"
        }
        else -> {
            // A null params is replaced by an empty JsonObject, so sign always receives an object.
            sign(
                estateUrl + "/api/ShopHouse/GetFilterList",
                params ?: JsonObject()
            )
        }
    }

    /**
     * Same null-to-empty handling as the ShopHouse filter branch above, but for the Abroad
     * controller.
     */
    fun GetOutSideHouseFilterList(params: JsonObject? = null) = sign(
        estateUrl + "/api/Abroad/GetFilterList",
        params ?: JsonObject()
    )

    /**
     * Uses appUrl from BaseHttpConfig instead of estateUrl, so this request follows that other
     * base address.
     */
    fun getPageList(params: JsonObject) = sign(
        appUrl + "/api/Article/GetPageList",
        params
    )

    /**
     * Signed Abroad index request, separate from the GetIndex constant on the Other controller.
     */
    fun getIndex(params: JsonObject) = sign(
        estateUrl + "/api/Abroad/GetIndex",
        params
    )

    /**
     * This overload differs from the two-argument getHouseList only by having no HouseType.
     * Calling getHouseList with params alone therefore reaches the Abroad list rather than a
     * domestic one.
     */
    fun getHouseList(params: JsonObject) = sign(
        estateUrl + "/api/Abroad/GetHouseList",
        params
    )
    /**
     * Abroad city list, kept as a bare constant like filterArea.
     */
    const val filterOutsideCountry = estateUrl + "/api/Abroad/GetCityList"
    fun GetApplyPageList(params: JsonObject) = sign(
        estateUrl + "/api/Center/GetApplyPageList",
        params
    )

    /**
     * The type string is compared with the status of each HouseSubmitType entry in turn. Find goes
     * to GetQuickNeedInfo, Rent to GetRentHouseInfo and Sale to GetSaleHouseInfo. Any other string
     * also falls back to GetSaleHouseInfo.
     */
    fun GetSaleHouseInfo(params: JsonObject, type: String) =
        if (type == com.elsaren.estate.enum_.HouseSubmitType.Find.status)
            sign(
                estateUrl + "/api/Center/GetQuickNeedInfo",
                params
            )
        else if (type == com.elsaren.estate.enum_.HouseSubmitType.Rent.status)
            sign(
                estateUrl + "/api/Center/GetRentHouseInfo",
                params
            )
        else if (type == com.elsaren.estate.enum_.HouseSubmitType.Sale.status)
            sign(
                estateUrl + "/api/Center/GetSaleHouseInfo",
                params
            )
        else
            sign(
                estateUrl + "/api/Center/GetSaleHouseInfo",
                params
            )

    /**
     * Signed removal request on the Center controller; which item is removed comes only from
     * params.
     */
    fun RemoveApply(params: JsonObject) = sign(
        estateUrl + "/api/Center/RemoveApply",
        params
    )
    fun  houseModelInfo(params: JsonObject) = sign(
        estateUrl + "/api/NewBuilding/GetHouseDemoInfo",
        params
    )

    /**
     * Only New and Second have their own article search. Rental and both industrial types use the
     * ShopHouse endpoint.
     */
    fun houseArticleList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> sign(
            estateUrl + "/api/NewBuilding/SearchArticle",
            params
        )
        HouseType.Second -> sign(
            estateUrl + "/api/SaleHouse/SearchArticle",
            params
        )
        else -> {
            sign(
                estateUrl + "/api/ShopHouse/SearchArticle",
                params
            )
        }
    }

    /**
     * Unlike the article, comment and question lookups, Rental gets its own agent search here.
     * Industrial types still fall to ShopHouse.
     */
    fun houseAdviserList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> {
            sign(
                estateUrl + "/api/NewBuilding/SearchAgent",
                params
            )
        }
        HouseType.Second -> {
            sign(
                estateUrl + "/api/SaleHouse/SearchAgent",
                params
            )
        }
        HouseType.Rental -> {
            sign(
                estateUrl + "/api/RentHouse/SearchAgent",
                params
            )
        }
        else -> {
            sign(
                estateUrl + "/api/ShopHouse/SearchAgent",
                params
            )
        }
    }

    /**
     * Listing follows the same three-way split as postEvaluate below. Keep the two mappings
     * matched so that comments posted for a type are read back from the same controller.
     */
    fun houseEvaluateList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> sign(
            estateUrl + "/api/NewBuilding/SearchComment",
            params
        )
        HouseType.Second -> sign(
            estateUrl + "/api/SaleHouse/SearchComment",
            params
        )
        else -> sign(
            estateUrl + "/api/ShopHouse/SearchComment",
            params
        )
    }

    /**
     * The posting counterpart of houseEvaluateList, with an identical type mapping.
     */
    fun postEvaluate(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> sign(
            estateUrl + "/api/NewBuilding/AddComment",
            params
        )
        HouseType.Second -> sign(
            estateUrl + "/api/SaleHouse/AddComment",
            params
        )
        else -> sign(
            estateUrl + "/api/ShopHouse/AddComment",
            params
        )
    }

    /**
     * The question list uses the New, Second, else split shared by postHouseIssue.
     */
    fun houseIssueList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> sign(
            estateUrl + "/api/NewBuilding/SearchQuestion",
            params
        )
        HouseType.Second -> sign(
            estateUrl + "/api/SaleHouse/SearchQuestion",
            params
        )
        else -> {
            sign(
                estateUrl + "/api/ShopHouse/SearchQuestion",
                params
            )
        }
    }

    /**
     * Answers follow the same mapping as questions, so an answer list is read from the controller
     * its question came from.
     */
    fun houseIssueAnswerList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> sign(
            estateUrl + "/api/NewBuilding/SearchAnswer",
            params
        )
        HouseType.Second -> sign(
            estateUrl + "/api/SaleHouse/SearchAnswer",
            params
        )
        else -> {
            sign(
                estateUrl + "/api/ShopHouse/SearchAnswer",
                params
            )
        }
    }

    /**
     * Any type other than New or Second, including Rental and industrial, posts its question to
     * ShopHouse.
     */
    fun postHouseIssue(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> {
            // 新房提问
            sign(
                estateUrl + "/api/NewBuilding/AddQuestion",
                params
            )
        }
        HouseType.Second -> {
            // 二手房提问
            sign(
                estateUrl + "/api/SaleHouse/AddQuestion",
                params
            )
        }
        else -> {
            // 商业提问
            sign(
                estateUrl + "/api/ShopHouse/AddQuestion",
                params
            )
        }
    }

    /**
     * Mirrors postHouseIssue so that answers land on the same controller as their question.
     */
    fun postHouseAnswer(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> {
            // 新房回答
            sign(
                estateUrl + "/api/NewBuilding/AddAnswer",
                params
            )
        }
        HouseType.Second -> {
            // 二手房回答
            sign(
                estateUrl + "/api/SaleHouse/AddAnswer",
                params
            )
        }
        else -> {
            // 商业回答
            sign(
                estateUrl + "/api/ShopHouse/AddAnswer",
                params
            )
        }
    }

    /**
     * Building info comes from the Other controller, while newHouseDetails below asks the
     * NewBuilding controller.
     */
    fun communityDetails(params: JsonObject) = sign(
        estateUrl + "/api/Other/GetBuildingInfo",
        params
    )


    /**
     * Detail request for a new building.
     */
    fun newHouseDetails(params: JsonObject) = sign(
        estateUrl + "/api/NewBuilding/GetBuildingInfo",
        params
    )
    //海外的楼盘详情
    fun outSideHouseDetails(params: JsonObject) = sign(
        estateUrl + "/api/Abroad/GetBuildingInfo",
        params
    )
    /**
     * Searches the NewBuilding controller's house-demo list, whereas houseModelInfo above fetches
     * a single demo's info.
     */
    fun newHouseModel(params: JsonObject) = sign(
        estateUrl + "/api/NewBuilding/SearchHouseDemo",
        params
    )

    /**
     * Signed NewBuilding request for GetLouDongInfo.
     */
    fun newHouseLouDongInfo(params: JsonObject) = sign(
        estateUrl + "/api/NewBuilding/GetLouDongInfo",
        params
    )

    /**
     * Second-hand house details come from the SaleHouse controller.
     */
    fun secondHouseDetails(params: JsonObject) = sign(
        estateUrl + "/api/SaleHouse/GetHouseInfo",
        params
    )

    /**
     * This viewing application goes to SaleHouse, and rentHouseAddLookApply below is its RentHouse
     * counterpart.
     */
    fun AddLookApply(params: JsonObject) = sign(
        estateUrl + "/api/SaleHouse/AddLookApply",
        params
    )

    fun rentHouseAddLookApply(params: JsonObject) = sign(
        estateUrl + "/api/RentHouse/AddLookApply",
        params
    )


    /**
     * Rental house details come from the RentHouse controller.
     */
    fun rentalHouseDetails(params: JsonObject) = sign(
        estateUrl + "/api/RentHouse/GetHouseInfo",
        params
    )


    /**
     * ShopHouse has separate new-building and regular detail endpoints; this one is the
     * new-building variant.
     */
    fun newCommercialHouseDetails(params: JsonObject) = sign(
        estateUrl + "/api/ShopHouse/GetNewBuildingInfo",
        params
    )

    fun commercialHouseDetails(params: JsonObject) = sign(
        estateUrl + "/api/ShopHouse/GetHouseInfo",
        params
    )

    /**
     * Same endpoint that houseIssueList picks for types other than New and Second.
     */
    fun commercialIssue(params: JsonObject) = sign(
        estateUrl + "/api/ShopHouse/SearchQuestion",
        params
    )

    /**
     * Industrial details share the OtherHouse controller with the industrial filter and search.
     */
    fun industrialHouseInfo (params: JsonObject) = sign(
        estateUrl + "/api/OtherHouse/GetFactoryHouseInfo",
        params
    )
    /**
     * Building search on the Other controller, independent of house type.
     */
    fun searchBuilding(params: JsonObject) = sign(
        estateUrl + "/api/Other/SearchBuilding",
        params
    )

    /**
     * The return type here is inferred, while the next two declare String explicitly; that
     * declaration shows sign yields a String.
     */
    fun postRentalHouse(params: JsonObject) =sign(estateUrl+"/api/Other/AddRentHouseInfo",params)
    fun postSellHouse(params: JsonObject): String = sign(estateUrl+"/api/Other/AddSaleHouseInfo",params)
    fun postFindHouse(params: JsonObject): String = sign(estateUrl+"/api/Other/AddQuickNeed",params)

    /**
     * The QA banner, common-question, question, answer, tag and post endpoints that follow all
     * sign their params against the QA controller.
     */
    fun issueBanner(params: JsonObject) = sign(
        estateUrl + "/api/QA/GetBanners",
        params
    )

    fun issueCommon(params: JsonObject) = sign(
        estateUrl + "/api/QA/GetOftenQuestion",
        params
    )

    fun issueList(params: JsonObject) = sign(
        estateUrl + "/api/QA/SearchQuestion",
        params
    )

    fun issueAnswerList(params: JsonObject) = sign(
        estateUrl + "/api/QA/GetAnswerList",
        params
    )

    fun issueTag(params: JsonObject) = sign(
        estateUrl + "/api/QA/GetTags",
        params
    )

    fun issuePost(params: JsonObject) = sign(
        estateUrl + "/api/QA/AddQuestion",
        params
    )

    /**
     * The Baike endpoints for banners, categories and articles follow the same signed pattern.
     */
    fun cyclopediaBanner(params: JsonObject) = sign(
        estateUrl + "/api/Baike/GetBanners",
        params
    )

    fun cyclopediaCategory(params: JsonObject) = sign(
        estateUrl + "/api/Baike/GetCategory",
        params
    )

    fun cyclopediaArticle(params: JsonObject) = sign(
        estateUrl + "/api/Baike/SearcArticle",
        params
    )

    /**
     * Followed houses, and the user's own comments below, come from the Center controller.
     */
    fun myAttention(params: JsonObject) = sign(
        estateUrl + "/api/Center/SearchFavHouse",
        params
    )

    fun myEvaluate(params: JsonObject) = sign(
        estateUrl + "/api/Center/SearchComment",
        params
    )

    /**
     * A type of 1 selects the user's questions; any other value, including 0 or a negative number,
     * selects answers.
     */
    fun myIssue(type: Int, params: JsonObject) =
        if (type == 1) sign(estateUrl + "/api/Center/SearchQuestion", params)
        else sign(estateUrl + "/api/Center/SearchAnswer", params)

    /**
     * Signed agent user list from the Agent controller.
     */
    fun brokerList(params: JsonObject) = sign(
        estateUrl + "/api/Agent/SearchAgentUserList",
        params
    )

    /**
     * Signed agent detail request.
     */
    fun brokerDetails(params: JsonObject) = sign(
        estateUrl + "/api/Agent/GetAgentInfo",
        params
    )

    /**
     * Only Second uses the agent's sale list; every other type, New included, goes to the agent's
     * rent list.
     */
    fun brokerHouseList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.Second -> sign(
            estateUrl + "/api/Agent/SearchHouseList",
            params
        )
        else -> {
            sign(
                estateUrl + "/api/Agent/SearchRentHouseList",
                params
            )
        }
    }

    /**
     * Map search. New and Second have their own endpoints, and every other type, including the
     * commercial and industrial ones, uses the RentHouse map search.
     */
    fun mapHouseList(type: HouseType, params: JsonObject) = when (type) {
        HouseType.New -> sign(
            estateUrl + "/api/NewBuilding/SearchByMap",
            params
        )
        HouseType.Second -> sign(
            estateUrl + "/api/SaleHouse/SearchByMap",
            params
        )
        else -> {
            sign(
                estateUrl + "/api/RentHouse/SearchByMap",
                params
            )
        }
    }


}
