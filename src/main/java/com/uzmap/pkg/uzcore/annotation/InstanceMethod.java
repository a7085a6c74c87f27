/*
 * Marker annotation with no @Retention, so reflection cannot see it at runtime.
 */
package com.uzmap.pkg.uzcore.annotation;

public @interface InstanceMethod {
}
