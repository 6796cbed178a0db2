package huawei.w3.ecard.bean.charge;

/**
 * Request to pay an existing order again: it names the order by its number.
 */
public class ContinueChargeParams extends OutTradeNo {
}
