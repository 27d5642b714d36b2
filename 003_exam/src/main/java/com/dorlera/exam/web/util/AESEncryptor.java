package com.dorlera.exam.web.util;

import com.dorlera.exam.plugin.CryptoUtil;

/**
 * 
 * Utility that encrypts and decrypts strings with an application security key.
 * The encrypted values can be stored in the credentials file read by
 * EncryptedDataSourceFactory, to avoid storing passwords as plain text.
 * 
 * 
 */
public final class AESEncryptor {
	private static final byte[] IV = {6,13,2,11,10,5,6,14,8,14,8,13,2,13,4,10};
	private static final String SECRET_KEY = "REPLACE_WITH_KEY";
	/**
	 * Built once at class load. EncryptedDataSourceFactory decrypts through this same instance, so
	 * stored values must be encrypted with these constants. getBytes() uses the platform default
	 * charset.
	 */
	private static final CryptoUtil CRYPTO = new CryptoUtil(IV, SECRET_KEY.getBytes());

	private AESEncryptor() {
		// prevent access to constructor.
	}

	public static void main(final String[] args) throws Exception {
		// printUsageError exits the JVM, so args[0] below is only read when there are at least two
		// arguments.
		if (args.length < 2) {
			printUsageError();
		}
		// encryption
		if ("-e".equalsIgnoreCase(args[0])) {
			for (int i = 1; i < args.length; i++) {
				final String arg = args[i];
				System.out.println("Plain Text     : " + arg);
				System.out.println("Encrypted Text : " + encrypt(arg));
				System.out.println();
			}
		}
		// decryption
		else if ("-d".equalsIgnoreCase(args[0])) {
			for (int i = 1; i < args.length; i++) {
				final String arg = args[i];
				System.out.println("Encrypted Text : " + arg);
				System.out.println("Decrypted Text : " + decrypt(arg));
				System.out.println();
			}
		}
		// error
		else {
			printUsageError();
		}
	}

	private static void printUsageError() {
		System.out.println("Usage Error. Usage is:");
		System.out
				.println("\t-d <space delimited list of strings to decrypt> or");
		System.out
				.println("\t-e <space delimited list of strings to encrypt");
		System.exit(-1);
	}

	public static String decrypt(final String data) throws Exception {
		return CRYPTO.decrypt(data);
	}

	public static String encrypt(final String data) throws Exception {
		return CRYPTO.encrypt(data);
	}
}
