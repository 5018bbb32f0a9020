/*
 * Runtime-retained type annotation, so the table name can be read by reflection while the program
 * runs.
 */
package com.symevio.dal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an Entity class as a table. An empty name (the default) means the class's simple name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name() default "";
}
