package huawei.w3.ecard.parking.util;

import com.google.gson.Gson;

import huawei.w3.ecard.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the JSON text that the parking gateway sends inside its replies; null when the text is
 * missing or not of the type asked for.
 */
public class JsonParser<T> {
    private static final String TAG = "huawei.w3.ecard.parking  JsonParser";

    public List<T> parserFSList(String json, Class<T[]> type) {
        T[] array = parserFSEntity(json, type);
        return array == null ? null : new ArrayList<T>(Arrays.asList(array));
    }

    public <E> E parserFSEntity(String json, Class<E> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "parser--->e:" + e);
            return null;
        }
    }
}
