/*
 * A serializable type that declares no fields, constructors or methods.
 */
package com.beltatra.model;

import java.io.Serializable;

public class TemplateModel implements Serializable {
}
