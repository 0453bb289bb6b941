package cn.britenor.utils;

import java.text.DecimalFormat;

public class StringFormatUtils {

    /**
     * A price with at most two decimals ("12", "12.5", "12.35"); an absent price shows as "0".
     */
    public static String showPrice(Float price) {
        return new DecimalFormat("0.##").format(price == null ? 0 : price);
    }
}
