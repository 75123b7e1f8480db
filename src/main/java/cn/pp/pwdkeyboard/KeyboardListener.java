package cn.pp.pwdkeyboard;

/**
 * Receives the keys of the PIN keypad (cn.pp.keypad.KeyboardBuilder).
 */
public interface KeyboardListener {

    /** The clear key. */
    void onClear();

    /** 1: the confirm key; 2: the close icon (close the keypad completely). */
    void onAction(int action);

    /** A digit key, with its digit. */
    void onKeyInput(String digit);
}
