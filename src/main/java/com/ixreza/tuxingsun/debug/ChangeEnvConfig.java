package com.ixreza.tuxingsun.debug;

/** 环境配置文件 
 *
 */
public class ChangeEnvConfig {
	
	/** 缺省是正式版  
	 * FORMAL:正式
	 * TEST:测试
	 * DEMO:预发布环境
	 **/
	public static EnvEnum Env = EnvEnum.FORMAL; 

	/**
	 * Three environments. The static Env field above picks one and stays FORMAL unless code
	 * reassigns it.
	 */
	public static enum EnvEnum {
        FORMAL, TEST, DEMO
    }
     
	 
}
