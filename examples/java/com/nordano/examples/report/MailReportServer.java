package com.nordano.examples.report;

import com.nordano.commons.report.server.ReportServer;

/**
 * Starts the report server with its mail thread on: each run's mail goes to the report's Email host.
 */
public class MailReportServer {
	public static void main(String[] args) {
		new ReportServer("NordanoReportScheduler", null, true).startServer();
	}
}
