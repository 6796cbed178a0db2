package huawei.w3.ecard.parking.entity;

import java.util.Comparator;

/**
 * Newest entry first, by the time it ended ("yyyy-MM-dd HH:mm:ss" sorts as text).
 */
public class ParkingConsumeBaseComparator implements Comparator<ParkingConsumeBase> {
    @Override
    public int compare(ParkingConsumeBase a, ParkingConsumeBase b) {
        return String.valueOf(b.getOutTime()).compareTo(String.valueOf(a.getOutTime()));
    }
}
