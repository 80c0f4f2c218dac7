/*
 * Source-only marker for the class whose type parameterizes the generated route wrappers and
 * factory.
 */
package app.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface RouterFactory {
}
