package huawei.w3.ecard.bean.order;

/**
 * Data part of an order answer; nothing reads its fields.
 */
public class ChargeSatusResultData {
}
