/*
 * Resolves resource ids by name and type within the app's own package, and wraps them to read
 * strings, string arrays and colour values. Every id lookup goes through get, which returns 0 for
 * a null context or an unknown name. The value readers catch the failure that follows and return
 * "" or an empty array.
 */
package com.nortevan.base.reflection;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public final class Resource {
    private static final String TAG = "Resource";

    /**
     * <b>说明:</b><br>
     *      获取ID资源
     *
     * @param context 上下文
     * @param name id的名字
     *
     * @return id
     */
    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    private static int getStringArrayId(Context context, String name) {
        return get(context, name, "array");
    }

    public static String getStringValue(Context context, String name) {
        // Passes a single "" as the only vararg, which the overload below reads as "no format
        // arguments".
        return getStringValue(context,name, "");
    }

    /**
     * <b>说明:</b><br>
     *      字符串
     *
     * @param context 上下文
     * @param name 字符串Key
     *
     * @return 字符串值
     */
    public static String getStringValue(Context context, String name, Object... args) {
        String value = "";

        try {
            // A single "" argument means a plain lookup; anything else is formatted. For example,
            // args (3) becomes getString(id, 3). A call with no varargs at all also goes the
            // formatted way, with an empty array.
            if(args.length == 1 && "".equals(args[0])){
                value = context.getResources().getString(getStringId(context, name));
            }else{
                value = context.getResources().getString(getStringId(context, name),args);
            }
        } catch (Exception e) {
            // Reached, for example, when the name is unknown: the id is 0 and getString throws.
            Log.e(TAG, "get string value is failure: "+name);
        }

        return value;
    }

    /**
     * <b>说明:</b><br>
     *      获取字符串数组，失败时返回空数组
     *
     * @param context 上下文
     * @param name 字符串数组的名字
     *
     * @return 字符串数组
     */
    public static String[] getStringArrayValue(Context context, String name) {
        String[] value = new String[0];

        try {
            Resources resources = context.getResources();
            int stringArrayId = getStringArrayId(context, name);
            value = resources.getStringArray(stringArrayId);
        } catch (Exception e) {
            Log.e(TAG, "get string array value is failure: " + name);
        }

        return value;
    }

    /**
     * <b>说明:</b><br>
     *      获取layout
     *
     * @param context 上下文
     * @param name layout的名字
     *
     * @return layout的ID
     */
    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    /**
     * <b>说明:</b><br>
     *      获取drawableId
     *
     * @param context 上下文
     * @param name drawable的名字
     * @return drawableId
     */
    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static String getColorValue(Context context, String name) {
        String value = "";

        try {
            // Reads the colour resource through getString; any failure gives "".
            value = context.getResources().getString(getColor(context, name));
        } catch (Exception e) {
            Log.e(TAG, "get color value is failure: "+name);
        }

        return value;
    }

    /**
     * <b>说明:</b><br>
     *      根据类型获取相应的ID
     *
     * @param context 上下文
     * @param name 要获取的名字
     * @param type 类型
     *
     * @return ID
     */
    private static int get(Context context, String name, String type) {
        // A null context is logged and gives 0, the same value getIdentifier returns for a name it
        // cannot find.
        if (context == null) {
            Log.e(TAG, "ResUtils is failure for " + name + " with " + type +
                            "because context is null");
            return 0;
        }

        Resources resources = context.getResources();

        // Looks only in the context's own package, so resources from other packages return 0.
        return resources.getIdentifier(name, type, context.getPackageName());
    }
}
