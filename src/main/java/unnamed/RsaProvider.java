package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * Checks data that the licence server signed with its RSA private key: the Base64 text is
 * decrypted block by block with the server's public key (RSA, PKCS#1 v1.5 padding), which
 * recovers the signed content. Without that public key nothing passes.
 */
public class RsaProvider {

    /**
     * @return the signed content
     * @throws Base64Exception if there is no RSA public key, the text is not Base64, or a block
     *         does not decrypt with the key
     */
    public byte[] decrypt(String data, KeyProvider keyProvider) throws Base64Exception {
        Key key = keyProvider.getKey();

        if (!(key instanceof RSAPublicKey)) {
            throw new Base64Exception("No RSA public key to check the signed data with");
        }

        byte[] in = Base64.decode(data);
        int blockSize = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;

        if (in.length == 0 || in.length % blockSize != 0) {
            throw new Base64Exception("Signed data has a bad length");
        }

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            for (int offset = 0; offset < in.length; offset += blockSize) {
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] block = cipher.doFinal(in, offset, blockSize);
                out.write(block, 0, block.length);
            }

            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new Base64Exception("Signed data failed its check", e);
        }
    }

    /**
     * Rights objects are signed the same way as the certificate list.
     */
    public byte[] decode(String data, KeyProvider keyProvider) throws Base64Exception {
        return decrypt(data, keyProvider);
    }

}
