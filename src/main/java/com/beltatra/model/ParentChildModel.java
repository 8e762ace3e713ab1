/*
 * Declares a serializable type with no fields or methods of its own.
 */
package com.beltatra.model;

import java.io.Serializable;

public class ParentChildModel implements Serializable {
}
