/*
 * Maps a named "Reports" element whose "ReportFolder" children are collected into a list.
 * getReportList walks those folders in order and gathers their reports into one flat list.
 */
package com.nordano.commons.report.config;

import com.nordano.commons.collection.ArrayList;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Reports")
public class Reports {
	@XStreamAsAttribute
	private String name;
	/**
	 * Implicit, so ReportFolder elements sit directly under Reports with no extra wrapper element.
	 */
	@XStreamAlias("ReportFolder")
	@XStreamImplicit
	private List<ReportFolder> reportFolder;

	/**
	 * 方法获取所有报表目录下的报表
	 */
	public List<Report> getReportList() {
		// This ArrayList comes from com.nordano.commons.collection, not java.util. It is created
		// as a raw type.
		List<Report> rs = new ArrayList();
		if (reportFolder == null) {
			return rs;
		} else {
			for (ReportFolder reportf : reportFolder) {
				// Null folders and folders whose report list is null are skipped. Folder order is
				// kept and duplicates are not removed, so folders with 2 and 3 reports give a list
				// of 5.
				if (reportf != null) {
					List<Report> rpl = reportf.getReport();
					if (rpl != null)
						rs.addAll(rpl);
				}
			}
		}

		return rs;
	}

	public List<ReportFolder> getReportFolder() {
		return reportFolder;
	}

	public void setReportFolder(List<ReportFolder> reportFolder) {
		this.reportFolder = reportFolder;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
