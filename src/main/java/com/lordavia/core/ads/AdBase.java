/*
 * Empty base type for ads, nesting an equally empty AdCallback type.
 */
package com.lordavia.core.ads;

/**
 * 广告基类
 * 
 */
public interface AdBase {
	
	public interface AdCallback {
	}
}
