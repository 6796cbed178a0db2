package huawei.w3.ecard.bean.spend;

import huawei.w3.ecard.bean.charge.ChargeRecordsParams;

/**
 * Request of one page of a card's spending: the same fields as a top-up records request.
 */
public class SpendRecordsParams extends ChargeRecordsParams {
}
