/*
 * String constants. Every one except shareDesc holds its own name as its value, so each can serve
 * as a lookup key.
 */
package com.elsaren.estate;

public interface EstateConfig {

    String Status = "Status";
    String Type = "Type";
    String Title = "Title";
    String Data = "Data";
    String Keyword = "Keyword";
    String ID = "ID";
    String Category = "Category";
    String LatLng = "LatLng";

    String History = "History";

    String Event = "Event";
    String Url = "Url";
    String shareDesc = " 上安居通，过星级户主生活";

    String BEAN = "BEAN";
    String BEAN1 = "BEAN1";
}
