/*
 * Checks RsaSign against the JDK. A fresh 2048-bit RSA private key is handed over as Base64 text,
 * and every signature RsaSign returns must verify under the matching public key. Key text that is
 * no key must be refused with InvalidKeySpecException.
 */
package a;

import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import org.junit.Test;

public class RsaSignTest {
    @Test
    public void signsTextsThatThePublicKeyVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives the PKCS#8 form of the private key, so loadPrivateKey must accept
        // Base64 of that form.
        PrivateKey key = RsaSign.loadPrivateKey(Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        for (String text : new String[] {"orderid=1001-1&amount=6", "uid=player1"}) {
            // The verifier uses SHA1withRSA over getBytes() of the text, so sign must hash the
            // same bytes the same way and return Base64.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(pair.getPublic());
            verifier.update(text.getBytes());
            assertTrue(text, verifier.verify(Base64.getDecoder().decode(RsaSign.sign(text, key))));
        }
    }

    @Test(expected = InvalidKeySpecException.class)
    public void refusesKeyTextThatIsNoKey() throws Exception {
        RsaSign.loadPrivateKey("bm90IGEga2V5");
    }
}
