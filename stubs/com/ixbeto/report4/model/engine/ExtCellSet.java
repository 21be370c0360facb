/*
 * Stand-in for the host's report engine: a computed report, or one page of it.
 */
package com.ixbeto.report4.model.engine;

import com.ixbeto.report4.model.ReportDefine2;

public class ExtCellSet extends ReportDefine2 {
}
