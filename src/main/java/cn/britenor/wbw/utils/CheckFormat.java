package cn.britenor.wbw.utils;

import java.util.regex.Pattern;

public class CheckFormat {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern WECHAT = Pattern.compile("^[a-zA-Z][-_a-zA-Z0-9]{5,19}$");
    private static final Pattern NUMBER_INT = Pattern.compile("^\\d{1,9}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and the check character of the 18-digit form.
     */
    public static boolean checkIDCardNO(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        if (idCard.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * A WeChat id: 6 to 20 letters, digits, '_' or '-', starting with a letter.
     */
    public static boolean checkWeChat(String weChat) {
        return weChat != null && WECHAT.matcher(weChat).matches();
    }

    /**
     * A whole number that fits an int.
     */
    public static boolean numberInt(String text) {
        return text != null && NUMBER_INT.matcher(text).matches();
    }
}
