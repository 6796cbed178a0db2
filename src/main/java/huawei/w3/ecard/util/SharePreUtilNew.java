package huawei.w3.ecard.util;

/**
 * The other cards' name for the e-card preferences store; it reads and writes through
 * SharePreUtil.
 */
public class SharePreUtilNew extends SharePreUtil {
}
