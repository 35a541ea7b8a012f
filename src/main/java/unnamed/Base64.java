package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * Provides Base 64 encoding and decoding.
 */
public class Base64 {

    private static final String TAG=Base64.class.getName();
    /**
     * Mapping table from 6-bit nibbles to Base64 characters.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Mapping from ASCII to its 6 Bit "Base 64" value.
     */
    private static final int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }

        DECODE_TABLE['=']  =  0; // the "pad" character is not used but some encodings use it so convert to 0.
    }

    /**
     * Decodes Base64 data into octets
     *
     * @param data String containing Base64 data
     * @return Array containing decoded data.
     * @throws Base64Exception if the content is invalid
     */
    public final static byte[] decode(String data) throws Base64Exception {

        byte[] bytes;

        int amountOfBytes = (data != null) ? data.length() : 0;

        if (amountOfBytes == 0) {
            bytes = new byte[0];
        } else {
            int numberOfNewLine = 0;


            //let's first see if all of the data is valid content
            for (int index = 0; index < amountOfBytes; index++) {
                if (data.charAt(index) >= DECODE_TABLE.length || DECODE_TABLE[data.charAt(index)] < 0) {
                    numberOfNewLine++;   // To be skipped

                    if ((data.charAt(index) != '\r') && (data.charAt(index) != '\n')) {
                        if (Flags.debugMode) {
                            Log.e(TAG, "An illegal char is included in the content: " + data.charAt(index));
                        }
                        throw new Base64Exception("Base 64 content is corrupted");
                    }
                }
            }

            int totalAmountofBytes=(amountOfBytes - numberOfNewLine);
            // Check for multiple of 4
            if (totalAmountofBytes % 4 != 0) {
                if (Flags.debugMode) {
                    Log.e(TAG, "The content isn't evenly divideable by 4");
                }
                throw new Base64Exception("Base 64 content is corrupted");
            }

            // Count occurrences of '=' at the end of the string.
            int padCount = 0;
            for (int i = amountOfBytes; i > 1; i--) {
                if (DECODE_TABLE[data.charAt(i - 1)] > 0) {
                    break; // not '='
                }

                if (data.charAt(i - 1) == '=') {
                    padCount++;
                }
            }

            int totalBytes = ((totalAmountofBytes) * 6 >> 3) - padCount;
            bytes = new byte[totalBytes];

            int byteIndex = 0;

            for (int data_i = 0; byteIndex < totalBytes; ) {
                int block = 0;
                for (int nibble = 0; nibble < 4; nibble++) {

                    int data6Bits = DECODE_TABLE[data.charAt(data_i++)];

                    if (data6Bits >= 0) {
                        block |= data6Bits << (18 - (nibble * 6));
                    } else {
                        //skip line break
                        nibble--;
                    }
                }

                bytes[byteIndex++] = (byte) (block >> 16);

                if (byteIndex < totalBytes) {
                    bytes[byteIndex++] = (byte) (block >> 8);

                    if (byteIndex < totalBytes) {
                        bytes[byteIndex++] = (byte) block;
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Encodes octets as Base64 data.
     *
     * @param data  An array of octets.
     * @param wrap  Whether to wrap lines (after 76 characters).
     * @return Array of characters containing the Base64 Data.
     */
    public final static char[] encode(byte[] data, boolean wrap) {

        int totalBytes = (data != null) ? data.length : 0;

        char[] encodedBytes;
        // handle the empty case.

        if (totalBytes == 0) {
            encodedBytes = new char[0];
        }
        else {
            int blocks = (totalBytes / 3) * 3;
            int desiredLineLength=76;
            int encodedLength = (((totalBytes - 1) / 3) + 1) << 2;

            //	if line wrapping is desired then the line break characters
            //	are taken into account up front and memory is
            //	pre-allocated accordingly.
            int allocationSize = encodedLength + (wrap?   (((encodedLength - 1) / desiredLineLength) << 1) : 0 );


            // initializes new character array

            encodedBytes = new char[allocationSize];

            // first, every complete group of three octets is encoded as four characters
            int lineCount = 0;
            int charIndex = 0;
            for (int byteIndex = 0; byteIndex < blocks; ) {
                int tripple = (data[byteIndex++] & 0xFF) << 16 | (data[byteIndex++] & 0xFF) << 8 | (data[byteIndex++] & 0xFF);

                encodedBytes[charIndex++] = ALPHABET[(tripple >>> 18) & 0x3F];
                encodedBytes[charIndex++] = ALPHABET[(tripple >>> 12) & 0x3F];
                encodedBytes[charIndex++] = ALPHABET[(tripple >>> 6) & 0x3F];
                encodedBytes[charIndex++] = ALPHABET[tripple & 0x3F];

                if (wrap && ++lineCount == 19 && charIndex < allocationSize - 2) {
                    encodedBytes[charIndex++] = '\r';
                    encodedBytes[charIndex++] = '\n';
                    lineCount = 0;
                }
            }

            // the remaining one or two bytes are now transformed and put into the array

            int removeme = data.length - blocks;

            if (removeme > 0) {
                int i = ((data[blocks] & 0xFF) << 10) | (removeme == 2 ? ((data[data.length - 1] & 0xFF) << 2) : 0);

                encodedBytes[allocationSize - 4] = ALPHABET[i >> 12];
                encodedBytes[allocationSize - 3] = ALPHABET[(i >>> 6) & 0x3F];
                encodedBytes[allocationSize - 2] = removeme == 2 ? ALPHABET[i & 0x3F] : '=';
                encodedBytes[allocationSize - 1] = '=';
            }
        }

        return encodedBytes;
    }

    /**
     * Encodes octets into Base64 data, and returns that data as
     * a String object.
     *
     * @param data  Byte array containing data to be encoded.
     * @param wrap  Whether to wrap the string after 76 characters.
     * @return A String containing the Base64 representation of the data.
     * @see #encode(byte[],boolean)
     */
    public final static String encodeToString(byte[] data, boolean wrap) {
        return new String(encode(data, wrap));
    }
}
