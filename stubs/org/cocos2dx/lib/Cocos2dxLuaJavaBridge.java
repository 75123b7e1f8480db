package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x Lua bridge: what Lua would receive is printed and kept in {@link #calls}
 * ("id json" lines); released ids are kept in {@link #released}.
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new ArrayList<>();
    public static final List<Integer> released = new ArrayList<>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add(luaFunctionId + " " + value);
        System.out.println("lua " + luaFunctionId + " <- " + value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }
}
