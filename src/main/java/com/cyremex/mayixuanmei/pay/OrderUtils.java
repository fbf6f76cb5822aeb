/*
 * Formats the current clock into order numbers and date-time strings, building a new
 * SimpleDateFormat with the default locale on each call, so calls share no formatter.
 */
package com.cyremex.mayixuanmei.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 订单号与交易时间
 */
public class OrderUtils {

    /**
     * 商户订单号：下单时刻 yyyyMMddHHmmssSSS 加 3 位随机数（100-999），共 20 位数字
     */
    public static String getOutTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
        // nextInt(900) gives 0 to 899, so the suffix runs from 100 to 999 and always keeps three
        // digits after the 17-digit time.
        return time + (100 + new Random().nextInt(900));
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getdate() {
        return getdate(new Date());
    }

    public static String getdate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
