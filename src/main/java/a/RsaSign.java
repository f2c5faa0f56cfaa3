package a;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

/* 提供RSA签名功能 */
public class RsaSign {
    /* RSA签名
     * 
     * @param plain_text 明文
     * @param private_rsa 密钥
     * @return 返回签名后的数据
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public static String sign(String plain_text, PrivateKey private_rsa)
            throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException {
        // The key is re-parsed from its own encoding, so it must encode as PKCS#8 RSA or
        // generatePrivate throws InvalidKeySpecException.
        byte[] bytes = private_rsa.getEncoded();
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(bytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = kf.generatePrivate(spec);
        Signature signet = Signature.getInstance("SHA1WithRSA");
        signet.initSign(privateKey);
        // getBytes() uses the platform default charset, so non-ASCII text may sign differently
        // across devices.
        signet.update(plain_text.getBytes());
        byte[] signed = signet.sign();
        return new String(Base64.encodeBase64(signed));

    }

    /* 根据字符串类型的密钥生成私钥。
     * 
     * @param private_rsa 字符串格式的密钥
     * @return 生成的私钥
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PrivateKey loadPrivateKey(String private_rsa)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The key text is Base64-decoded first; its output must be a PKCS#8 key encoding.
        byte[] keyBytes = Base64.decodeBase64(private_rsa.getBytes());
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }
}
