/*
 * Splits the raw answer on ';' and keeps the text inside the braces of resultStatus and result. A
 * null input leaves both fields null.
 */
package cn.britenor.wbw.pay;

/**
 * Alipay's raw answer "resultStatus={9000};memo={…};result={…}": 9000 paid, 8000 waiting, anything else failed.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        // Example: "resultStatus={9000}" has a 14-character prefix, so substring(14, 18) gives
        // "9000". A part lacking the brace form gives null.
        return part.startsWith(prefix) && part.endsWith("}") ? part.substring(prefix.length(), part.length() - 1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
