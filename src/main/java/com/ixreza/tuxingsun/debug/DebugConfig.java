package com.ixreza.tuxingsun.debug;

/**
 * Global log switches, all off by default. They are non-final statics, so they can be flipped at
 * runtime.
 */
public class DebugConfig {
	
	
	/** 是否开发调试模式  
	 * <p>true == 打印**/
	public static boolean APP_DEBUG = false;
	
	/** 是否单个Activity调试模式  
	 * <p>true == 打印**/
	public static boolean ACTIVITY_DEBUG = false;
	
	/** 是否单个Fragmenet调试模式  
	 * <p>true == 打印**/
	public static boolean FRAGMENT_DEBUG = false;
	
	/** 是否API调试模式  
	 * <p>true == 打印**/
	public static boolean API_DEBUG = false;
	
	/** 是否DB调试模式  
	 * <p>true == 打印**/
	public static boolean DB_DEBUG = false;
	
	/** 是否SHARED调试模式  
	 * <p>true == 打印**/
	public static boolean SHARED_DEBUG = false;
	
	/** 是否UI调试模式  
	 * <p>true == 打印**/
	public static boolean UI_DEBUG = false;

	
}
