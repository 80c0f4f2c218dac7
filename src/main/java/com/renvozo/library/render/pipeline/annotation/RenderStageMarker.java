/*
 * Defines a memberless marker annotation for methods, constructors and types, recorded in class
 * files, invisible to reflection, and included in Javadoc.
 */
package com.renvozo.library.render.pipeline.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface RenderStageMarker {
}
