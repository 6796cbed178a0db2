package huawei.w3.ecard.bean.charge;

import com.google.gson.Gson;

/**
 * Request of one page of a card's records between two dates (yyyy-MM-dd); toString is the JSON
 * that is encrypted into securityStr.
 */
public class ChargeRecordsParams {
    private String userECardNO;
    private String start_date;
    private String end_date;
    private int page_index;
    private int page_size;

    public void setUserECardNO(String userECardNO) {
        this.userECardNO = userECardNO;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
