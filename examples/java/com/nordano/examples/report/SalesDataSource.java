package com.nordano.examples.report;

import com.nordano.commons.report.datasource.NordanoAbstractBeanDataSourceProvider;
import com.nordano.commons.report.datasource.NordanoJRBeanCollectionDataSource;
import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.Arrays;
import java.util.Date;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Data source of the example reports: three station sales rows for the report day.
 */
public class SalesDataSource extends NordanoAbstractBeanDataSourceProvider {

	public SalesDataSource() {
		super(Sale.class);
	}

	public NordanoJRBeanCollectionDataSource createDataSource(NordanoReport report) {
		Date day = report == null || report.getReportDate() == null ? new Date() : report.getReportDate();
		return new NordanoJRBeanCollectionDataSource(Arrays.asList(new Sale("Central", 1250), new Sale("Harbour", 830),
				new Sale("Airport", 2410)), day, DateTimeUtil.beginDate(day), DateTimeUtil.endDate(day));
	}

	public void dispose(JRDataSource dataSource) {
	}

	public static class Sale {
		private final String station;
		private final Integer amount;

		public Sale(String station, Integer amount) {
			this.station = station;
			this.amount = amount;
		}

		public String getStation() {
			return station;
		}

		public Integer getAmount() {
			return amount;
		}
	}
}
