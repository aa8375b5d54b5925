/*
 * Mutable static strings shared as a key name and its default value.
 */
package com.dalteren.aole.util;

/**
 * 用来作为key的取值
 * */
public class Constants {

	public static  String  numeroKey = "numero";
	
	public static  String defaultValue = "111";
}
