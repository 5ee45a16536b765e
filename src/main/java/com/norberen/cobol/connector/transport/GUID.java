package com.norberen.cobol.connector.transport;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * A class to create a hopefully unique identifier.
 */

public class GUID implements Serializable {

    /**
     * if we want to generate a secure random number (or not)
     * performance will be very different for both methods
     */
    static boolean secureGUID = true;

    /**
     * This holds host, time and random number joined by colons, e.g. "name/addr:1000:42".
     * valueAfterMD5 holds the 32-hex-digit MD5 of it.
     */
    public String valueBeforeMD5 = "";
    public String valueAfterMD5 = "";

    /**
     * if we implement our own random (not a secure one)
     */
    private static Random insecureRand;

    /**
     * if we implement our secure random
     */
    private static SecureRandom secureRand = null;

    // Unique id numbering for the life of the JVM
    static int globalTicker = 0;

    private static char[] hexDigits =
    { '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Switch on for debug messages
     */
    private static boolean debug = false;

    /**
     * Insecure Random object synchronizer
     */
    static Object insecureSync = new Object();

    /*
     * Tries to obtain the IP address of the machine on which
     * the GUID class is used
     */
    static String localHostIP = null;

    static {
        try {
            // InetAddress.toString gives "name/address". On failure the field stays null and is
            // appended as "null".
            localHostIP = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException uhe) {}
    }

    /**
     * Listed in order of preference Secure PRNG algorithms
     */
    static String [] secureRandomAlg = {
        "SHA1PRNG",
        "IBMSecureRandom",
        "SHA1PRNG" };

    /**
     * Ordered list of PRNG providers
     */
    static String [] secureRandomProvider = { "SUN", "IBMJCE", "IBMJCE" };


    public GUID() {

        if (secureGUID) {
            // The generator is created once, under the same lock used by the insecure path and the
            // style switch. Later instances reuse it.
            synchronized (insecureSync) {
                if (secureRand == null) {
                    int sr=0;
                    // The algorithm and provider arrays are read pairwise by index and must stay
                    // the same length. The first pair the JVM supplies wins.
                    do {
                        try {
                            secureRand =
                                SecureRandom.getInstance(secureRandomAlg[sr],
                                                         secureRandomProvider[sr]);
                            // This reseeds with 20 bytes from the generator's own seed source.
                            secureRand.setSeed(secureRand.generateSeed(20)); //seed

                            if (debug) {
                                System.out.println("GUID -> Using : " +
                                                   secureRandomAlg[sr] +
                                                   " & " +
                                                   secureRandomProvider[sr]);
                            }
                            break;
                        } catch (NoSuchProviderException nspe) {
                            // provider not installed, try the next one
                        } catch (NoSuchAlgorithmException nsae1) {
                            // algorithm not installed, try the next one
                        }
                    } while (++sr<secureRandomAlg.length);

                    if (secureRand==null) {
                        // Nothing worked, let's get the first one that may work
                        secureRand = new SecureRandom();
                        
                        if (debug) {
                            System.out.println("WARNING: Default SecureRandom provider used!");
                        }
                    }
                }
            }
            
            if (debug) {
            }

            getRandomGUID(true, System.currentTimeMillis());
        } else {
            long currentMillis = System.currentTimeMillis();
            synchronized (insecureSync) {
                // Each GUID gets a fresh Random seeded with time plus a counter, so two GUIDs made
                // in the same millisecond still get different seeds.
                insecureRand = new Random(currentMillis + globalTicker++);
            }
            getRandomGUID(false, currentMillis);
        }
    }

    /**
     * Allows you to set the randomnumber generation style
     *
     * @param value Set to true for a secure Random or false for
     *              a faster insecure PRNG
     * @return the previous setting
     */
    public static boolean SetGUIDGenerationStyle(boolean value) {
        boolean prevAlg;

        synchronized (insecureSync) {
            prevAlg = secureGUID;
            secureGUID = value;
        }
        return prevAlg;
    }


    private void getRandomGUID(boolean secure, long currentMillis) {
        MessageDigest md5 = null;
        StringBuffer sbValueBeforeMD5 = new StringBuffer(40);

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Error: " + e);
        }

        long rand = 0;

 		if (secure) {
            rand = secureRand.nextLong();
        } else {
            rand = insecureRand.nextLong();
        }
        
        // This isn't duplicated on all machines, so we can safely append it.
        sbValueBeforeMD5.append(localHostIP);
        sbValueBeforeMD5.append(":");
        sbValueBeforeMD5.append(Long.toString(currentMillis));
        sbValueBeforeMD5.append(":");
        sbValueBeforeMD5.append(Long.toString(rand));

        valueBeforeMD5 = sbValueBeforeMD5.toString();
        // getBytes uses the platform default charset.
        md5.update(valueBeforeMD5.getBytes());

        byte[] array = md5.digest();
        StringBuffer sb = new StringBuffer(40);

        for (int j = 0; j < array.length; ++j) {
            // Masking before the shift stops sign extension of negative bytes: 0xA7 becomes 'a'
            // then '7'. Sixteen digest bytes give 32 digits.
            sb.append(hexDigits[(array[j] & 0xf0) >> 4]);
            sb.append(hexDigits[array[j] & 0x0f]);
        }

        valueAfterMD5 = sb.toString();
    }


    /*
    Formats the MD5 hex value as a dash-separated GUID string
    */
    public String toString() {
        String raw = valueAfterMD5;
        StringBuffer sb = new StringBuffer();

        // This splits the 32 digits as 8-4-4-4-12, giving 36 characters with the dashes.
        sb.append(raw.substring(0, 8));
        sb.append("-");
        sb.append(raw.substring(8, 12));
        sb.append("-");
        sb.append(raw.substring(12, 16));
        sb.append("-");
        sb.append(raw.substring(16, 20));
        sb.append("-");
        sb.append(raw.substring(20));

        return sb.toString();
    }
}
