package huawei.w3.ecard.util;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apachecl.commons.codec.binary.Base64;

/**
 * Signs an Alipay order string: SHA1withRSA with a Base64 PKCS8 private key, the signature in
 * Base64.
 */
public class SignUtils {

    public static String sign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey))));
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeBase64String(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
