package huawei.w3.ecard.othercard.entry;

/**
 * A user's names: Chinese, English and the other (display) name.
 */
public class UserNameInfo {
    private String nameZh;
    private String nameEn;
    private String otherName;

    public String getNameZh() {
        return nameZh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getOtherName() {
        return otherName;
    }
}
