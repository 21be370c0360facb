/*
 * Stand-in for the host's report engine: the parameters a report declares.
 */
package com.ixbeto.report4.usermodel;

import java.util.ArrayList;
import java.util.List;

public class ParamMetaData {
	public List<Param> params = new ArrayList<Param>();

	public int getParamCount() { return params.size(); }
	public Param getParam(int i) { return params.get(i); }
}
