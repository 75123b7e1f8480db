package cn.pp.keypad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import cn.pp.pwdkeyboard.KeyboardListener;

import static org.junit.Assert.assertEquals;

/** The shuffled PIN keypad: its keys in both layouts and what each reports. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardBuilderTest {

    /** Writes down each key the keypad reports. */
    public static class Keys implements KeyboardListener {
        public final List<String> reported = new ArrayList<>();

        @Override
        public void onClear() {
            reported.add("clear");
        }

        @Override
        public void onAction(int action) {
            reported.add("action " + action);
        }

        @Override
        public void onKeyInput(String digit) {
            reported.add(digit);
        }
    }

    /** The keypad's rows of keys, under the dot bar. */
    public static List<List<Button>> rows(LinearLayout keyboard) {
        List<List<Button>> rows = new ArrayList<>();
        ViewGroup keypad = (ViewGroup) keyboard.getChildAt(1);
        for (int r = 0; r < keypad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keypad.getChildAt(r);
            List<Button> keys = new ArrayList<>();
            for (int k = 0; k < row.getChildCount(); k++) {
                keys.add((Button) row.getChildAt(k));
            }
            rows.add(keys);
        }
        return rows;
    }

    @Test
    public void compactKeypadReportsEachKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardBuilder builder = new KeyboardBuilder();
        Keys keys = new Keys();
        builder.setListener(keys);
        LinearLayout keyboard = builder.buildKeyboard(activity, false);

        List<List<Button>> rows = rows(keyboard);
        assertEquals(4, rows.size());
        List<String> expected = new ArrayList<>();
        for (List<Button> row : rows) {
            assertEquals(3, row.size());
            for (Button key : row) {
                key.performClick();
                expected.add(key.getText().toString());
            }
        }
        expected.set(9, "clear");
        expected.set(11, "action 1");
        keyboard.findViewById(0x10000004).performClick();
        expected.add("action 2");
        assertEquals(expected, keys.reported);
        // the compact bar's six dots have 3 dp margins, so they fit in it
        assertEquals(KeyboardBuilder.dpToPx(activity, 3),
                ((LinearLayout.LayoutParams) builder.pinDots[5].getLayoutParams()).leftMargin);
    }

    @Test
    public void shuffleKeepsTheTenDigitsInBothLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (boolean fullLayout : new boolean[] { true, false }) {
            TreeSet<String> digits = new TreeSet<>();
            int count = 0;
            for (List<Button> row : rows(KeyboardBuilder.getInstance().buildKeyboard(activity, fullLayout))) {
                assertEquals(fullLayout ? 6 : 3, row.size());
                for (Button key : row) {
                    if (!key.getText().toString().isEmpty()) {
                        digits.add(key.getText().toString());
                        count++;
                    }
                }
            }
            assertEquals(10, count);
            assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), new ArrayList<>(digits));
        }
    }
}
