package com.nortevan.base.view.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * 全屏窗口中 adjustResize 不生效（Android bug 5497）：键盘弹出时按可见区域调整网页高度
 */
public class AndroidBug5497Workaround {
	
	public static void assistWebView(final WebView webView) {
		webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int usableHeightPrevious;
			
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				webView.getWindowVisibleDisplayFrame(rect);
				int usableHeight = rect.bottom - rect.top;
				ViewGroup.LayoutParams params = webView.getLayoutParams();
				if (params != null && usableHeight != usableHeightPrevious && usableHeight > 0) {
					View root = webView.getRootView();
					int fullHeight = root.getHeight();
					params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
					webView.requestLayout();
					usableHeightPrevious = usableHeight;
				}
			}
		});
	}
}
