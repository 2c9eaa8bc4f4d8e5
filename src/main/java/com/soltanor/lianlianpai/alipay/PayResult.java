/*
 * Parses once, in the constructor. A field absent from the text leaves its getter null.
 */
package com.soltanor.lianlianpai.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回结果，格式为 resultStatus={..};memo={..};result={..}。
 */
public class PayResult {

    /**
     * Matches a key, then braces whose content ends at the first "}" followed by ";" or the end.
     * For example, "resultStatus={9000};memo={};result={ok}" gives 9000 and ok, and memo is
     * skipped.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        Matcher m = FIELD.matcher(rawResult);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
