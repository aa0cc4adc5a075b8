package com.pelnemex.sdk.model;

/**
 * One licensed feature of an activation, by name.
 */
public class ActiveFunction {
    private final String name;

    public ActiveFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
