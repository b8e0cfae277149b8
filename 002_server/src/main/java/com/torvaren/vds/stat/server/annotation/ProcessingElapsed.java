/*
 * Marks a method whose start and end are logged by LoggingAspect, with a type label, a process
 * name and switches to suppress either line.
 */
package com.torvaren.vds.stat.server.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProcessingElapsed {
	public String type() default "-----";
	public String name() default "UNKNOWN_PROCESS";
	public boolean starting() default true;
	public boolean ending() default true;
}
