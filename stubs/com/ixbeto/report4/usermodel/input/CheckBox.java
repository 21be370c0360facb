/*
 * Stand-in for the host's report engine: a check box's edit config.
 */
package com.ixbeto.report4.usermodel.input;

public class CheckBox {
	private String label;
	private String onValue;

	public CheckBox(String label, String onValue) {
		this.label = label;
		this.onValue = onValue;
	}

	public String getLabel() { return label; }
	public String getOnValue() { return onValue; }
}
