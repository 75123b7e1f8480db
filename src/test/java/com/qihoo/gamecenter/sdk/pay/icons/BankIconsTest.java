package com.qihoo.gamecenter.sdk.pay.icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nortevan.sdk.cn.R;
import com.qihoo.gamecenter.sdk.pay.res.GSR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankIconsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static int resourceOf(Drawable icon) {
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void bankCodeGivesItsIcon() {
        assertEquals(R.drawable.bank_icon_icbc, resourceOf(BankIcons.getIcon(context, "ICBC")));
        assertEquals(R.drawable.bank_icon_default, resourceOf(BankIcons.getIcon(context, "unknownbank")));
    }

    @Test
    public void codeRules() {
        assertEquals(GSR.bank_icon_cmb, BankIcons.getIconResId(" CMB "));
        assertEquals(GSR.bank_icon_default, BankIcons.getIconResId("nobank"));
        assertEquals(GSR.bank_icon_default, BankIcons.getIconResId(null));
        assertNull("only letters", BankIcons.getIcon(context, "icbc1"));
    }
}
