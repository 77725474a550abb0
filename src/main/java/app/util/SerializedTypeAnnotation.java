package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class that adapts the annotated type or field.
 **/

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedTypeAnnotation {

  /**
   * The class used to adapt the annotated element.
   */
  Class<?> value();

  /**
   * Whether the adapter is null-safe.
   */
  boolean nullSafe() default true;
}
