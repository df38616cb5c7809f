package com.telralix.insight.scan.hash.internal.asm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a comparator class that may tie on distinct elements, which a {@link ListPopulator} then
 * keeps in the order added.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@interface DuplicatesAllowed
{
}
