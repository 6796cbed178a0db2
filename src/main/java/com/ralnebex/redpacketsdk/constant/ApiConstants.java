package com.ralnebex.redpacketsdk.constant;

import huawei.w3.ecard.request.RequestUrls;

/**
 * URLs of the red packet server, on the host that the app's RequestUrls names.
 */
public class ApiConstants {
    private static final String API = RequestUrls.getRedpacketBaseUrl() + "/redpacket/api";

    /** POST: auth parameters in, the user's token out. */
    public static final String TOKEN_URL = API + "/token";
    /** POST: a new packet; answers the bill to pay for it. */
    public static final String SEND_URL = API + "/send";
    /** GET ?BillRef=: whether a bill is paid, and the packet it paid for. */
    public static final String BILL_URL = API + "/bill";
    /** GET ?ID=: a packet with the first page of its takers. */
    public static final String DETAIL_URL = API + "/detail";
    /** GET ?ID=&UserId=&Offset=&Length=: a packet with a page of its takers. */
    public static final String RECORD_URL = API + "/takers";
    /** GET ?Offset=&Length=: a page of the user's records, sent and received. */
    public static final String LIST_URL = API + "/records";
    public static final String PAGE_URL = API + "/page";
    public static final String INFO_URL = API + "/info";
    /** POST: error logs that FileUtil kept. */
    public static final String LOG_URL = API + "/log";
}
