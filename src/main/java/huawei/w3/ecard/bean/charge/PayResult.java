/*
 * Gets resultStatus out of the raw Alipay answer by splitting it on semicolons and ignores the
 * memo and result parts. The status stays null when the input is empty or no part matches.
 */
package huawei.w3.ecard.bean.charge;

import android.text.TextUtils;

/**
 * The Alipay client's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Only a part wrapped exactly in "resultStatus={" and "}" counts, and its braces are
            // stripped. If two parts match, the later one wins.
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "}";
    }
}
