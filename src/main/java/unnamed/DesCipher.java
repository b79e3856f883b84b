/*
 * Holds a DES key built from a string and an uninitialised DES Cipher; callers must init the
 * cipher with the key, and both fields stay null if setup throws.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
    /**
     * Cipher used to decrypt DES data
     */
    public Cipher cipher = null;

    /**
     * The Secret Key
     */
    public SecretKey key = null;

    public DesCipher(String inp) {
        try {

            // DESKeySpec takes the first 8 bytes of the UTF-8 text and throws if there are fewer.
            DESKeySpec keySpec = new DESKeySpec(inp.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);


            cipher = Cipher.getInstance("DES");


        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
