package com.dorlera.exam.driver.ui.util;

import com.inzoom.comjni.Dll;

/**
 * Utility class to initialize the JacoZoom libraries.
 * JacoZoom must be initialized before it can be used.
 */
public class JacozoomInitializer {

	private final static long ATHENA_JACOZOOM_PRODUCT_KEY = 0L;

	private JacozoomInitializer(){}
	
	/**
	 * Loads the JacoZoom libraries using the product key,
	 * unless they are already loaded
	 */
	public static  void initialize() throws Throwable {
		
		// Repeated calls load the libraries only once; after the first load isLoaded() is true and
		// the product key is not passed again.
		if (!Dll.isLoaded()){
			Dll.runRoyaltyFree(ATHENA_JACOZOOM_PRODUCT_KEY);
		}	
	}
	
	/**
	 * Identifies whether the JacoZoom libraries
	 * have been initialized
	 */
	public static boolean wasInitialized() throws Throwable{
		return Dll.isLoaded();	
	}
}
