/*
 * Holds a public, non-final static byte flag used for Flash printing of dashboard reports.
 */
package com.fendavik.flashprint.constants;

public class GezFlashPrintConstants {
	/**
	 * 用于flash打印仪表盘报表的变量
	 */
	public static byte FOR_DBD_FLASH = 0;
}
