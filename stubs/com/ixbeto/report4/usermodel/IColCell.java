/*
 * Stand-in for the host's report engine: a column's header cell.
 */
package com.ixbeto.report4.usermodel;

public interface IColCell {
	float getColWidth();

	boolean getColVisible();

	byte getColType();
}
