/*
 * Loads an X.509 certificate and private key from a PKCS12 file in app-private storage and uses
 * them to sign request parameter lists. getInstance must run before signRequest, because it fills
 * the static certificate and key that signRequest checks. Signing joins the sorted key=value
 * pairs, signs the UTF-8 bytes and returns the signature as Base64 without line wraps.
 */
package com.velrono.android.util;

import android.content.Context;
import android.util.Base64;

import com.velrono.client.ParameterList;
import com.velrono.client.util.Base64Util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CertificationUtils
{
    private static CertificationUtils instance;

    private static X509Certificate certificate;

    private static PrivateKey privateKey;

    public static CertificationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CertificationUtils();
        }
        // The load runs again on every call while either field is null, so a failed load
        // (exception printed, fields left null) can still succeed on a later call.
        if (certificate == null || privateKey == null) {
            try
            {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                InputStream ins = new FileInputStream(context.getFileStreamPath(
                        "c").getAbsolutePath()); // 一般为.pfx或.p12文件
                // 这里是提取PKCS12格式的证书文件，获得证书和私钥
                // 第一个参数为读取的文件输入流,第二个参数为私钥密码
                ks.load(ins, "<KEYSTORE_PASSWORD>".toCharArray());
                // Both the certificate and the key are taken from the first alias in the store,
                // and any other entries are ignored.
                certificate = (X509Certificate) ks.getCertificate((String) ks
                        .aliases().nextElement());
                privateKey =
                        (PrivateKey) ks
                                .getKey((String) ks.aliases().nextElement(),
                                        "<KEYSTORE_PASSWORD>".toCharArray());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public String signRequest(ParameterList params)
            throws IllegalAccessException, RuntimeException
    {
        if (certificate == null || privateKey == null)
        {
            throw new IllegalAccessException("certificate or privatekey is null");
        }
        // 已经被签名
        if (params.containsKey("c_sign"))
        {
            return params.get("c_sign");
        }
        try
        {

            // Keys are sorted so the string does not depend on the list's iteration order, and
            // pairs are joined with no separator, e.g. {b=2, a=1} becomes "a=1b=2".
            StringBuilder sb = new StringBuilder(params.size() * 5);
            List<String> sorted_keys = new ArrayList<String>(params.keySet());
            Collections.sort(sorted_keys);
            for (String key : sorted_keys)
            {
                sb.append(key).append('=').append(params.get(key));
            }
            byte[] content = sb.toString().getBytes("utf-8");
            // The signature algorithm is the one named by the certificate's own signature, so the
            // digest and key type follow whatever certificate was loaded.
            Signature s = Signature.getInstance(certificate.getSigAlgName());
            s.initSign(privateKey);
            s.update(content);
            byte[] sign = s.sign();
            return new String(Base64Util.encode(sign, Base64.NO_WRAP), "utf-8");
        }
        catch (Exception e)
        {
            throw new RuntimeException("sign url failed.", e);
        }
    }
}
