/*
 * A serializable type that holds one private id string, which getId returns.
 */
package com.beltatra.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
