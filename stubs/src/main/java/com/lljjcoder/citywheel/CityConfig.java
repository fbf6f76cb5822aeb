// Stand-in for the city picker's CityConfig (com.lljjcoder.citywheel): the settings CityPickerView
// is built with (title bar texts and colours, the first choice, which wheels wrap around).
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {
    /** BASE: names only, the one kind the picker's data holds. */
    public enum CityInfoType { BASE }

    /** PRO_CITY_DIS: province, city and district wheels, the one layout the picker has. */
    public enum WheelType { PRO_CITY_DIS }

    final Context context;
    final String title, titleBackgroundColor, titleTextColor, confirmTextColor, cancelTextColor;
    final int textSize;
    final String province, city, district;
    final boolean provinceCyclic, cityCyclic, districtCyclic;

    private CityConfig(Builder builder) {
        context = builder.context;
        title = builder.title;
        titleBackgroundColor = builder.titleBackgroundColor;
        titleTextColor = builder.titleTextColor;
        confirmTextColor = builder.confirmTextColor;
        cancelTextColor = builder.cancelTextColor;
        textSize = builder.textSize;
        province = builder.province;
        city = builder.city;
        district = builder.district;
        provinceCyclic = builder.provinceCyclic;
        cityCyclic = builder.cityCyclic;
        districtCyclic = builder.districtCyclic;
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private String titleBackgroundColor = "#FFFFFF";
        private String titleTextColor = "#000000";
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private int textSize = 16;
        private String province, city, district;
        private boolean provinceCyclic, cityCyclic, districtCyclic;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        /** The text size of the title bar, in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /** The wheels always show three rows, so the count is not used. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        /** The wheels keep their own row spacing, so the padding is not used. */
        public Builder itemPadding(int padding) {
            return this;
        }

        public Builder setCityInfoType(CityInfoType type) {
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
