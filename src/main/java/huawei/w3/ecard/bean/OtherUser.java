package huawei.w3.ecard.bean;

/**
 * An employee found in the person directory, to be charged for.
 */
public class OtherUser {
    private String name;
    private String employeeNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }
}
