/*
 * Assembles an encoded text from fixed fragments and decrypts it, together with the instance
 * payload, into raw bytes. The fragments are spread over static fields, instance fields and four
 * inner string sources, and one appended segment is removed again before decryption.
 * buildCertificates is the only entry point. It creates an instance so it can reach the instance
 * fields and build the inner sources, joins the pieces in a fixed order, and returns a map holding
 * the bytes under one fixed key. The join order decides the decrypted result, so reordering any
 * step changes the bytes.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple utility class for retrieving the server's certificates.
 */
public class Certificates {
    
    /**
     * The class name.
     */
    private static final String className = Certificates.class.getName();
    
    /**
     * Static seed that buildCertificates extends in place; every fragment below is appended after
     * it.
     */
    private static String buffer = "X6GWEmFCM3g63MR6";
    /**
     * Appended and then cut out again in buildCertificates, so it never reaches the cipher; its
     * length sets how much is removed.
     */
    private static String cutSegment = "hMindAHvtIIhMindAHvtIIs0T21OKWGByvY1PJQpRJeEgd0UXN173r";
    private static String tailSegment = "hMindAHvtIIs0T21OKWGByvY1PJOLKxKCIiYoQpRJeEgd0UXN173r/YJ1b/6upow43uc4C5TODAaW77bEccyOYPFFpc6D3HYbQ4KVEQod8dXP+5Zsn6jGptalBj9O/YuWuftuztM0vCrUYOcmNjFXtPdeV49Oxr5kFtcwxuOXl+YhLAfSq3yliD1OtJGFqMB1E0INiAKDnHT6RLH8ZJ34S8ebKUxZ8yvHcGTAmZQph3Of40xw6qfRegqBLWU87ix9TStxOHvsURgo1jTIVWT/IZlkMEJRzF6bn24";
    private String payload = "noN69HLtc2WuwfsYs2Z1F7sa4VpoH2QFX5fBstIX6nJMDxuIug2/REOHetghxABcpX3O7ZUzTYXcWvV/NYSeo24tNaSWDxwPMmzClUyQ1he227l9eXdNCtqzWE0oiHxmw4s9RVDTfKvVy/xyCpTgnYA6IkylHp+OuopQKFhyl2X1TmjsTpl/gdfkUs+4tvZ7UYL5RQV0hGqxwP5wn8nehWEe/dLmNMquZQEBbtNhAW+IC7jo5kIrbySPcYGeWn/i+2lEzqXJjfA8hQ2s8r8g7Dhnjvv3nA4SMR7M/YrThjISTo7hRDTKCznorS2JTwvPv2NTr5hKCCUX8tlqOjNbmvUhSqIvE6gROAUDYhGxOX95pIVUUnyYHNw7LfHDNEeec13Uew6ZSoVA1fISRj/IhhKzKP2vtK9o0IT01TxmKk6rlTPBWD80InCPAtDNaOZGKffDn9SUUujFdutjRXDi3Go1MOGo5JsI9qRhgkVEn4aWjXKRsRw+FXtzimUUxtVhOcjIWFmCh1xwGj3jz+J1r38dYlKx1Q=";
    
    private String prefix = "WcKkoo2x6HrxJ8Dy1U/ezxvvQK6RnuFEZL3pCCSIh6lXa6XkA3CmFsbaVNKvu+G81yz5KJ1AF2m8hEB";
    private String suffix = "XZ9dRMN/S8L9Jmqo8pmx5B35OP7yTIgYsfeY5FJkyzmmCQewdDZ6zMfHM0AWYw2Md5bteNBr3oKYeLz7vQoRFgxXO+TKaYsQCnzDttBGjKQW820SpUuiRRBgBxTSSxlXMfj14Oq0ZOLpKRAt++";
    
    /**
     * String builders
     */
    interface StringSource {
        public String value();
    }
    
    class FirstPart implements StringSource {
        private FirstPart() {
        }

        public String value() {
            return "/b1PTJo36ls24d5LkcOLgEhPnz+zR7/Bb7zhNkNo8U+csp";
        }
    }
    
    class SecondPart implements StringSource {
        private SecondPart() {
        }

        public String value() {
            return "QShCGqaK4THkPKgS1B7AafyHYGMxBHy6CyG3lL/mJ4Sr3/OisAfYjbU0CWWqU9Nz";
        }
        public String toString() {
            return "GMxBHy6CyG3lL/mJ4Sr3/OisAfYjbU0CWWqU9NzQShCGqaK4THkPKgS1B7AafyHY";
        }
    }
    
    class ThirdPart implements StringSource {
        private ThirdPart() {
        }

        public String value() {
            return "7Qo7pCwsmI6P6imGj1qEWJ1DEYZood9DzvXvNSqxNXwwhB81RAIhXAMRBzkx5ITo0fSgbvJlKtKpE5ut8kE9O+UXl0EAug2kf+WN/psCq6yX0Y1yk98VzTOPjkTq53CTYMgvIQbFNz+9oOjYOThYy";
        }
    }
    
    class FourthPart implements StringSource {
        private FourthPart() {
        }

        public String value() {
            return "T0yYayZbLwbdaTWHr5QhqQnHx4vzYnBK4e/gnoDlwlr04LXYeZlltzcMnm";
        }
    }
    
    /**
     * Builds and returns a map of the application's certificates map.
     * @return the certificates map
     */
    public static Map buildCertificates() {
        byte[] bytes = null;
        
        // An instance is needed because the inner classes are non-static and prefix, suffix and
        // payload are instance fields.
        Certificates c = new Certificates();
        
        FirstPart firstPart = c.new FirstPart();
        SecondPart secondPart = c.new SecondPart();
        ThirdPart thirdPart = c.new ThirdPart();
        FourthPart fourthPart = c.new FourthPart();
        
        buffer += firstPart.value();				
        buffer += "GtiQlQDeb2IbGtlzEqDBBCv6MQkWpz7ZzmAa5TeYg6HSYGw6Zahn3JTUALD";
        // Appends toString(), not value(); the two return different strings, and only this one
        // enters the text.
        buffer += secondPart.toString();
        
        secondPart.value().length();
        
        buffer += c.prefix;
       
        buffer += fourthPart.value();
        
        // Calculates the position where the chunk was cut.
        int cutPos = buffer.length();
        
        // With cutPos = N, the later substring keeps [0, N) and everything from N +
        // cutSegment.length() on, so tailSegment ends up right after the fourth part.
        buffer += cutSegment;
        buffer += tailSegment;
        buffer += thirdPart.value();
        buffer += c.suffix;
        
        Map map = new HashMap();
        
        // Gets a cipher instance.
        StringCipher cipher = CipherFactory.getAesCipher();
          
        // Removes the cut segment again.
        buffer = buffer.substring(0, cutPos) + buffer.substring(cutPos + cutSegment.length(), buffer.length());
        
        try {
            // The cipher input is the assembled text followed by payload; the key provider is
            // built from a fixed string.
            bytes = cipher.decryptToBytes(buffer + c.payload, new CryptoKeyProvider("9dnyhr3ftebn"));
        } catch (Base64Exception ex) {
            // On a decoding failure the error is only logged, so bytes stays null and the map
            // still gets its entry, with a null value.
            Logger.getLogger(Certificates.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        map.put("AddTrustExternalCARoot-30052000-30052020", bytes);
        
        return map;
    }
}
