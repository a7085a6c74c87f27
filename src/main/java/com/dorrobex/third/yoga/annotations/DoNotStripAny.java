/*
 * Marks a type; recorded in the class file but not visible to reflection at run time.
 */
package com.dorrobex.third.yoga.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface DoNotStripAny {
}
