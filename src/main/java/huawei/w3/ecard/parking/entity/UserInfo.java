package huawei.w3.ecard.parking.entity;

import com.google.gson.Gson;

/**
 * Asks the parking gateway for the cars of an employee.
 */
public class UserInfo {
    private String employeeId;

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
