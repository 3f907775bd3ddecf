package com.elsaren.estate.bean;

import com.base.library.bean.BaseBean;

import java.util.List;

/**
 * 房产模块: the modules the estate home offers in the current city (name shown, value the module key:
 * NewHouse, SaleHouse, RentHouse, Business, Industry, ...).
 */
public class EstateHomeModule extends BaseBean {
    private List<EstateModule> data;

    public List<EstateModule> getData() {
        return data;
    }

    public static class EstateModule {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
