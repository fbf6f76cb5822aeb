package com.cyremex.mayixuanmei.enums;

/**
 * 商品类型标签，与 CommodityBasic.isPlusTag 和 AppOrder.type 比较
 */
public enum CommodityEnums {

    NORMAL("normal"),       // 普通商品
    SECKILL("seckill"),     // 秒杀
    YIQIPIN("yiqipin"),     // 一起拼（优选）
    GROUPON("groupon"),     // 拼团
    PRESALE("presale"),     // 预售
    THREEDAYS("threedays"); // 三天内按上架日期优惠

    private String tag;

    CommodityEnums(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
