package app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sdklibrary.R;

import java.lang.ref.WeakReference;

public class LoadingDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener {
    public static volatile LoadingDialog current = null;
    public WeakReference contextRef;

    public LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.CustomProgressDialog);
        this.contextRef = new WeakReference(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
        addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnKeyListener(this);
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Context context = (Context) this.contextRef.get();
        if (context != null) {
            Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent key) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissCurrent();
            return true;
        }
        return false;
    }

    public static void dismissCurrent() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
