package cn.pp.keypad;

/**
 * The keypad's close icon, pressed state: PNG bytes. The art is missing; the same blank placeholder as the normal state.
 */
class PressedButtonImage {
    static byte[] data = NormalButtonImage.data;
}
