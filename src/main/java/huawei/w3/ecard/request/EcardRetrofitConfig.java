/*
 * Holds base URLs; URL_BASE is computed once, when the class is first loaded, from the current
 * environment's domain.
 */
package huawei.w3.ecard.request;

import com.huawei.it.w3m.core.system.Environment;

public class EcardRetrofitConfig {
    //W3M MAG接口基础地址(https)
    public static final String W3M_HTTPS_URL_BASE = "https://w3m.corp.example/mcloud/mag/";

    //当前环境的域名地址
    public static final String URL_DOMAIN = Environment.getDomainUrl();
    public static final String URL_BASE = URL_DOMAIN + "/mcloud/mag/";
}
