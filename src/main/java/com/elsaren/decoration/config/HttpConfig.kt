/*
 * Builds the request addresses for the decoration backend on top of BaseHttpConfig. Every endpoint
 * shares one base address and sits under either an Index or a Center path. Three home endpoints
 * are plain constant strings. Every other endpoint is produced by passing its address and the
 * caller's JsonObject to the inherited sign. createJsonParams extends the base parameter object
 * with a source field, so parameters built from it carry that field into every signed call.
 */
package com.elsaren.decoration.config

import com.google.gson.JsonObject
import com.fensator.app.config.BaseHttpConfig

object HttpConfig : BaseHttpConfig() {
    /**
     * Every endpoint below is built from this prefix, so changing it moves all requests at once.
     */
    private const val decorationUrl = "http://clientdecorationapi.example"

    /**
     * Unlike the functions below, these three constants are not passed through sign and take no
     * parameters.
     */
    const val homeBanner = "$decorationUrl/api/Index/GetBanners"
    const val homeData = "$decorationUrl/api/Index/GetIndexMainData"
    const val quanwuContent = "$decorationUrl/api/Index/GetQuanWuInfo"

    /**
     * The base object is built first and source is added afterwards; Gson's addProperty replaces
     * an existing member, so a source value from the base is overwritten with 1.
     */
    override fun createJsonParams(): JsonObject {
        return super.createJsonParams().apply {
            addProperty("source", 1)
        }
    }

    /**
     * currentFav describes the state before the tap: true means the item is already collected, so
     * the remove endpoint is signed; false signs the add endpoint.
     */
    fun collection(currentFav: Boolean, params: JsonObject) = if (currentFav) {
        sign("$decorationUrl/api/Center/RemoveCollection", params)
    } else {
        sign("$decorationUrl/api/Center/AddCollection", params)
    }

    fun filterData(params: JsonObject) = sign("$decorationUrl/api/Index/GetDataItems", params)
    fun tagsData(params: JsonObject) = sign("$decorationUrl/api/Index/GetPersonTags", params)

    fun homeGalleryList(params: JsonObject) =
            sign("$decorationUrl/api/Index/SearchPictureList", params)

    fun galleryDetails(params: JsonObject) =
            sign("$decorationUrl/api/Index/GetPictureInfo", params)


    fun companyList(params: JsonObject) = sign("$decorationUrl/api/Index/SearchCompanyList", params)
    fun companyDetails(params: JsonObject) = sign("$decorationUrl/api/Index/GetCompanyInfo", params)
    fun companyServiceList(params: JsonObject) = sign("$decorationUrl/api/Index/SearchCompanyServiceList", params)
    fun companyCraftsList(params: JsonObject) = sign("$decorationUrl/api/Index/SearchCompanyArtsList", params)
    fun companyEvaluateList(params: JsonObject) = sign("$decorationUrl/api/Index/SearchCompanyCommentList", params)

    fun personList(params: JsonObject) = sign("$decorationUrl/api/Index/SearchPersonList", params)
    fun personalInfo(params: JsonObject) = sign("$decorationUrl/api/Index/GetPersonInfo", params)

    fun caseList(params: JsonObject) = sign("$decorationUrl/api/Index/SearchCaseList", params)
    /**
     * The detail call goes under the Center path while the list call above goes under Index.
     */
    fun caseDetails(params: JsonObject) = sign("$decorationUrl/api/Center/GetCaseInfo", params)


    fun myAppointmentList(params: JsonObject) = sign("$decorationUrl/api/Center/GetMyBookOrderList", params)

    fun myEvaluateList(params: JsonObject) = sign("$decorationUrl/api/Center/GetCommentList", params)

    fun myCollectPicture(params: JsonObject) = sign("$decorationUrl/api/Center/GetCollectPictureList", params)
    fun myCollectCompany(params: JsonObject) = sign("$decorationUrl/api/Center/GetCollectCompanyList", params)
    fun myCollectArtisan(params: JsonObject) = sign("$decorationUrl/api/Center/GetCollectPersonList", params)

    /**
     * Generic booking; artisan and company bookings use their own endpoints at the end of this
     * object.
     */
    fun addBook(params: JsonObject) = sign("$decorationUrl/api/Index/AddBook", params)

    fun articleCategory(params: JsonObject) = sign("$decorationUrl/api/Index/GetArticleCate", params)
    fun articleList(params: JsonObject) = sign("$decorationUrl/api/Index/SearchArticleList", params)


    fun applyQuote(params: JsonObject) = sign("$decorationUrl/api/Index/ApplyQuote", params)
    fun applyDesign(params: JsonObject) = sign("$decorationUrl/api/Index/ApplyDesign", params)
    fun postEvaluate(params: JsonObject) = sign("$decorationUrl/api/Index/AddComment", params)


    fun companyGradeInfo(params: JsonObject) = sign("$decorationUrl/api/Index/GetCompanyCommentInfo", params)


    /**
     * The name differs from the path: this signs the GetMyInfo endpoint.
     */
    fun userType(params: JsonObject) = sign("$decorationUrl/api/Center/GetMyInfo", params)


    fun join(params: JsonObject) = sign("$decorationUrl/api/Center/Join", params)

    fun caseAdd(params: JsonObject) = sign("$decorationUrl/api/Center/AddCase", params)
    fun caseRemove(params: JsonObject) = sign("$decorationUrl/api/Center/RemoveCase", params)
    /**
     * Same endpoint name as caseList, but under the Center path rather than Index.
     */
    fun myCaseList(params: JsonObject) = sign("$decorationUrl/api/Center/SearchCaseList", params)

    fun reserveArtisan(params: JsonObject) = sign("$decorationUrl/api/Index/AddBookPerson", params)
    fun reserveCompany(params: JsonObject) = sign("$decorationUrl/api/Index/AddBookCompany", params)
}
