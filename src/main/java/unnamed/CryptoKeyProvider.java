/*
 * Builds an AES key by taking the MD5 digest of a string assembled at run time followed by the
 * secret passed to the constructor. getKey asks the inner Composer for that string; Composer
 * chains CharPair, Shuffler, StringOps, Lookup, Table and BlockSizer, creating each one fresh per
 * call, and Lookup turns integers into text by walking a bit-driven state table. Both the Shuffler
 * input and the Table contents depend on Flags.strictMode through getDebugFlag, so the composed
 * string, and with it the key, follows that flag. Apart from the secret, no state is kept between
 * calls.
 */
package unnamed;

import android.util.Log;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

/**
 * A KeyProvider that derives an AES key from the MD5 digest of a composed string and the given secret.
 */
public class CryptoKeyProvider implements KeyProvider {

    private static final String TAG = CryptoKeyProvider.class.getName();
    private static String algorithm="AES";
    private String secret;

    public CryptoKeyProvider(String key) {
        secret = key;
    }

    @Override
    public Key getKey() {
        try {
            // MD5 gives 16 bytes, so the SecretKeySpec is a 128-bit AES key; getBytes uses the
            // platform default charset, which matters because the composed text contains a
            // non-ASCII character.
            MessageDigest sha256 = MessageDigest.getInstance("MD5");
            sha256.reset();
            byte[] digest = sha256.digest((new Composer().compose() +secret).getBytes());
            return new SecretKeySpec(digest, algorithm);
        } catch (NoSuchAlgorithmException ex) {
            if (Flags.debugMode) {
				Log.e(TAG, "An error occurred when trying to get the MD5 message digest " + ex.toString());
			}
        }

        // Reached only when MD5 is unavailable; callers then get null instead of an exception.
        return null;
    }
    
    /**
     * Returns "true" or "false"; its length, 4 or 5, also picks the XOR character in
     * Table.buildTable.
     */
    private String getDebugFlag() {
		return Boolean.toString(Flags.strictMode);
	}
    
    class Composer {

        private Composer() {
        }

        /**
         * The separator, three spaces and the flag text are scrambled, four-space runs are
         * replaced, and then the salt and the Lookup-based suffix are appended; because the
         * separator ends in a space, together with the three spaces it forms the four-space run
         * that replaceSpaces targets.
         */
        private String compose() {
            String salt = (new Salt()).getSalt();

            String shuffledTPandHA = (new Shuffler()).scramble( (new CharPair()).makeSeparator() + "   " + getDebugFlag() );
            String concatenatedTPandHA = (new StringOps()).replaceSpaces(shuffledTPandHA, "fH,t");

            return (new StringOps()).appendKey(concatenatedTPandHA + salt, "s7?i;");
        }

        class Salt {

            private Salt() {
            }

            public String getSalt() {

                return "K4-hy#48q#;";
            }
        }

        class Shuffler {

            private Shuffler() {
            }

			/**
			 * Overwrites the fourth character from the end with charAt(2) of "true" or "false",
			 * chosen by whether the text ends in 'U'; input shorter than four characters throws.
			 */
			String scramble(String letters) {
				char[] result = letters.toCharArray();
				char tvfcharforzeroindex;
				Boolean added2fa = letters
						.endsWith(new String(new char[] { new Character('U')
								.charValue() }));
				tvfcharforzeroindex = added2fa.toString().charAt(2);
				result[letters.length() - 4] = tvfcharforzeroindex;
				return new String(result);
			}
		}

        class CharPair {

            private CharPair() {
            }

            /**
             * @return a two-character string: a computed character followed by a space.
             */
            private String makeSeparator() {

                // The doubling runs -7, -14, -28, -56, -112 and stops once it falls below -99;
                // negating gives 112, 112 >> 4 is 7, and the character code is then 7 + 70.
                Integer foo = (-6-1);
                while (foo > -99) foo = foo + foo; // doubles until it drops below -99
                foo = -foo >> 4;

                return new String( new char[] { (new Character( (char)(foo + foo * 10) )), (new Character( (char)0x20 )) } );
            }
        }

        class BlockSizer {

            public String table = "\u00e9a\u016fm\u0170\u0188";

            private BlockSizer() {
            }

            public int computeBlockSize() {
                int length = 3;

                // length goes 3, 18, 108, and 108 * 108 is the first square that is not below
                // 3000, so the method returns 107 * 8 = 856.
                while (length * length < 3000) {
                    length = (length << 1) * 3;
                }

                length -= 1;

                return length * 8;
            }
        }

        class StringOps {

            /**
             * Computed in each instance's constructor, so every new StringOps runs a full Lookup
             * and Table build.
             */
            private String prefix = "7hsxe3j;\u00e9" + getShortKey();
            private String replacement = " kX!J";

            private StringOps() {
            }

            public String getShortKey() {

                // encodeBits must return at least 12 characters for index 11; because the swaps
                // run in order, the first four characters end up as the original positions 11, 4,
                // 5 and 0.
                char[] result = (new Lookup()).encodeBits(2478).toCharArray();

                result[3] = result[0];
                result[2] = result[5];
                result[0] = result[11];
                result[1] = result[4];
                result[4] = result[3];
                int beginIndex = (byte) 0x0;
                int endIndex = (byte) 0x4;

                return new String(result).substring(beginIndex, endIndex);
            }

            public String appendKey(String message, String key) {
                // The result is message, then prefix, then the state-table encoding of
                // computeBlockSize().
                return concat3(message, prefix + new Lookup().encodeBits((new BlockSizer()).computeBlockSize()));
            }

            public String concat3(String first, String second) {
                return new String(first.concat(second));
            }

            public String replaceSpaces(String first, String second) {
                // Each run of four spaces becomes the text of the replacement field.
                return new String(first.replace(new String("    "), replacement));
            }
        }

        class Lookup {

            private Lookup() {
            }

            public String encodeBits(int bits) {

                int[][] tt = (new Table()).buildTable();
                char[][] scrambledToplus = {{':', 'W'}, {'-', 'y'}, {'>', ';'}, {'2', 'c'}, {'%', 'p'}, {'S', '.'}, {'K', 'u'}, {'d', 'A'}};
                StringBuilder s = new StringBuilder();
                // The walk starts in state 0 and ends in state 8; each step appends the character
                // for the current state and low bit, then moves to the table's next state. The
                // shift is arithmetic, so once the bits are used up, a negative input keeps giving
                // 1s and a non-negative one gives 0s.
                int currentState = 0;
                int endState = 8;

                // walks the state table, consuming one bit per step
                while (currentState != endState) {
                    int bit = bits & 0x1;
                    bits >>= 1;
                    s.append(new String(new char[]{scrambledToplus[currentState][bit]}));
                    currentState = tt[currentState][bit];
                }

                return new String(s);
            }

            class Table {

                private Table() {
                }

                public int[][] buildTable() {
                    // A new literal array is built on each call, so the XORs below never pile up
                    // across calls.
                    int[][] table = {{364, 363}, {366, 359}, {365, 364}, {364, 367},
                                {360, 360}, {367, 360}, {363, 367}, {364, 359}};
                    int pick = 0;
                        for (int row = 0; row < table.length; row++) {
                        // pick alternates 0, 1, 0, and so on, so in each row one column is XORed
                        // with the BlockSizer.table character at index 2 (flag text of length 4)
                        // or 4 (length 5), and the other column with 0x16d; every result must lie
                        // between 0 and 8 for encodeBits to index the table.
                        table[row][pick] ^= (new BlockSizer()).table.charAt( ((int)(getDebugFlag().length() % 3)) * 2);
                        table[row][Math.abs(pick - 1)] ^= 0x16d;
                        pick++;
                        pick %= 2;
                    }

                    return table;
                }
            }
        }
    }
}
