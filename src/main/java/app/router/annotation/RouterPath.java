/*
 * Source-only marker that binds a class to a route key string; the processor ignores annotated
 * non-class types.
 */
package app.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface RouterPath {
    String path();
}
