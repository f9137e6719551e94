/*
 * Replaces the native WJUtils.call_cpp_back during tests, printing each call and adding it to a
 * static list as "type:status:data", for example 130:1:coins. The list is shared by every test,
 * and ExampleGame clears it before each one.
 */
package com.fenvabex.example;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import wj.utils.WJUtils;

/**
 * Stands in for the game's C++ side: prints each callback and keeps it as "type:status:data".
 */
@Implements(WJUtils.class)
public class CppSide {
    static final List<String> callbacks = new ArrayList<>();

    @Implementation
    protected static void call_cpp_back(int status, String data, int type) {
        System.out.println("call_cpp_back(" + status + ", " + data + ", " + type + ")");
        callbacks.add(type + ":" + status + ":" + data);
    }
}
