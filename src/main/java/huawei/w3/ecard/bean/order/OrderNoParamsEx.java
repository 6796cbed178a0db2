package huawei.w3.ecard.bean.order;

/**
 * A top-up order request that also names the applying channel.
 */
public class OrderNoParamsEx extends OrderNoParams {
    private String applyid;

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }
}
