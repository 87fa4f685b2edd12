package com.nordano.commons.service.hibernate;

import org.hibernate.dialect.MariaDB53Dialect;
import org.hibernate.dialect.function.SQLFunctionTemplate;
import org.hibernate.type.StandardBasicTypes;

/**
 * MariaDB dialect that also knows Oracle's to_number(), used in the parts' HQL.
 */
public class MariaDBDialect extends MariaDB53Dialect {

	public MariaDBDialect() {
		registerFunction("to_number", new SQLFunctionTemplate(StandardBasicTypes.BIG_DECIMAL, "cast(?1 as decimal(38,10))"));
	}
}
