package huawei.w3.ecard.parking.entity;

/**
 * Body of the parking gateway's GetDelayMoney; nothing in the app builds one, so it names no
 * field.
 */
public class GetDelayMoneyRequest {
}
