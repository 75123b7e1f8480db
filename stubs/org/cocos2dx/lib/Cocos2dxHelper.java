package org.cocos2dx.lib;

/** Stand-in for the cocos2d-x engine's helper: the engine's emoji tables are not here. */
public class Cocos2dxHelper {
    public static void addEmojiCharacterRange(int start, int end) {
        System.out.println("emoji range " + start + "-" + end);
    }

    public static void addEmojiCharacters(String chars) {
        System.out.println("emoji characters " + chars);
    }
}
