/*
 * Collects database settings through Builder, whose setters chain by returning the builder. The
 * private constructor means a DBConfig only comes from Builder.build.
 */
package com.ixreza.tuxingsun.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the app database: file name, version, provider authority and the bean classes whose
 * tables are created (each bean has a static getCreateSQL()).
 */
public class DBConfig {
	private String name;
	private int version;
	private String authority;
	private List<Class<?>> tables = new ArrayList<Class<?>>();

	private DBConfig() {
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public String getAuthority() {
		return authority;
	}

	public List<Class<?>> getTables() {
		return tables;
	}

	public static class Builder {
		private DBConfig config = new DBConfig();

		public Builder setName(String name) {
			config.name = name;
			return this;
		}

		public Builder setVersion(int version) {
			config.version = version;
			return this;
		}

		public Builder setAuthority(String authority) {
			config.authority = authority;
			return this;
		}

		/**
		 * Ignores null and any class already added, so each table appears once, in the order first
		 * added.
		 */
		public Builder addTatble(Class<?> table) {
			if (table != null && !config.tables.contains(table)) {
				config.tables.add(table);
			}
			return this;
		}

		/**
		 * Returns the builder's own instance, not a copy, so setters called after build still
		 * change the returned config.
		 */
		public DBConfig build() {
			return config;
		}
	}
}
