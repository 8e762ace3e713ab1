/*
 * Serializable type that declares no fields of its own.
 */
package com.beltatra.model.response.order_action;

import java.io.Serializable;

public class OrderActionResponse implements Serializable {
}
