package com.welnodor;

/**
 * Selects which placeholder panel getShowMsg makes visible.
 */
public enum ShowType {
	/* 枚举类型 显示类型 */
	loading, network, empty
}
