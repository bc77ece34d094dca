// Stand-in for GrowingIO's @Instrumented marker (the GrowingIO SDK is not served by any registry).
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks classes and methods that the analytics build step rewrote. It carries no behaviour.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Instrumented {
}
