/*
 * Stand-in for the host's report engine: a sub-report cell's property: the sub-report file, computed into the cell's value.
 */
package com.ixbeto.report4.usermodel;

public class SubRptProperty {
	private String reportPath;

	public SubRptProperty(String reportPath) {
		this.reportPath = reportPath;
	}

	public String getReportPath() {
		return reportPath;
	}
}
