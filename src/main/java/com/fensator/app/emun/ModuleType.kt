/*
 * Lists the modules, each with a subtitle, a type name, an application id and a sort value;
 * declaration order differs from sort order, since Mall is declared near the end but has sort 2.
 */
package com.fensator.app.emun

enum class ModuleType(val subTitle: String, val typeName: String, val applicationId: String, val sort: Int) {
    Estate("Real estate", "房产","MemberHouse",0),
    Decoration("Decorate", "装修","MemberDecoration",1),


    Car("The car", "汽车","MemberCar",4),
    Financial("Financial", "财富中心","MemberFinancial",7),
    Tourism("Tourism", "社区旅游","MemberTourism",5),
    Insurance("Insurance", "保险","MemberInsurance",6),
    SchoolOfBusiness("School of business", "商学院","MemberCollege",3),
    Mall("Mall", "社区电商","MemberShop",2),
    Articles("Articles", "文章","MemberArticle",8),

}
