package huawei.w3.ecard;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/** The device's language from its first boot: -Ddevice.locale (e.g. zh-rCN), else Robolectric's. */
public class DeviceLocale implements GlobalConfigProvider {

    @Override
    public Config get() {
        return new Config.Builder().setQualifiers(System.getProperty("device.locale", "")).build();
    }
}
