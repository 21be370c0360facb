/*
 * Stand-in for the host's report engine: a row's header cell.
 */
package com.ixbeto.report4.usermodel;

public interface IRowCell {
	float getRowHeight();

	boolean getRowVisible();

	byte getRowType();
}
