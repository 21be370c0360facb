/*
 * Stand-in for the host's report engine: a cell's input property.
 */
package com.ixbeto.report4.usermodel.input;

public class InputProperty {
	private Object editConfig;

	public InputProperty(Object editConfig) {
		this.editConfig = editConfig;
	}

	public Object getEditConfig() {
		return editConfig;
	}
}
