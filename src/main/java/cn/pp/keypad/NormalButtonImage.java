package cn.pp.keypad;

/**
 * The keypad's close icon, normal state: PNG bytes. The art is missing; this is a blank 1x1 placeholder.
 */
class NormalButtonImage {
    static byte[] data = {
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13,
            73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1,
            8, 6, 0, 0, 0, 31, 21, -60, -119, 0, 0, 0,
            11, 73, 68, 65, 84, 120, -100, 99, 96, 0, 2, 0,
            0, 5, 0, 1, 122, 94, -85, 63, 0, 0, 0, 0,
            73, 69, 78, 68, -82, 66, 96, -126,    };
}
