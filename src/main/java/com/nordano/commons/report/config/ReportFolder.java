/*
 * XStream's mapping of a ReportFolder element. Its text attribute is kept, and @XStreamImplicit
 * gathers the Report children, with no wrapper element, into the report list.
 */
package com.nordano.commons.report.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 报表目录，&lt;Report&gt;元素直接位于&lt;ReportFolder&gt;下。
 */
@XStreamAlias("ReportFolder")
public class ReportFolder {
	@XStreamAsAttribute
	private String text;
	@XStreamImplicit
	private List<Report> report;

	public String getText() {
		return text;
	}

	public List<Report> getReport() {
		return report;
	}
}
