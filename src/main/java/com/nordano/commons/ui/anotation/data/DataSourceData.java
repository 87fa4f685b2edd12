package com.nordano.commons.ui.anotation.data;

import com.nordano.commons.ui.anotation.DataSource;
import com.nordano.commons.ui.provider.IComboDataSource;

/**
 * The data of a field's @DataSource, as a BeanField hands it to widget providers.
 */
public class DataSourceData {

	private final DataSource dataSource;

	public DataSourceData(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@SuppressWarnings("rawtypes")
	public Class<? extends IComboDataSource> provider() {
		return dataSource.provider();
	}

	public String[] list() {
		return dataSource.list();
	}

	public String[] values() {
		return dataSource.values();
	}
}
