/*
 * Marks a data-access method for SqlOperationAspect, giving the statement kind, table name, up to
 * two parameter names whose argument values are logged, and whether success is logged.
 */
package com.torvaren.vds.stat.server.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SqlOperation {
	public static enum SqlType {
		/**
		 * The short code, not the enum name, is the tag that appears in the log line.
		 */
		SELECT("SEL"),
		INSERT("INS"),
		UPDATE("UPD"),
		DELETE("DEL"),
		TRUNCATE("TRC"),
		MERGE("MRG");
		
		private final String shortName;
	
		private SqlType(String code) {
		    this.shortName = code;
		}
		public String getShortName() { return this.shortName;}
	}
	public SqlType type();
	public String table();
	/**
	 * Names are matched case-insensitively against the method's parameter names. param2 is
	 * considered only when param is also set.
	 */
	public String param() default "";
	public String param2() default "";
	public boolean logging() default true;
}
