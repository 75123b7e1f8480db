/*
 * Supplies the rows of a list of string options, each row built in code as a RelativeLayout
 * holding a single-line label and a square icon pinned to the right edge. getView builds a row
 * only when no recycled view is passed in, and keeps its two child views in a ViewHolder stored as
 * the row's tag so later calls can reuse them. setSelectedPosition records one index and redraws
 * the list, so the row at that index gets one icon and every other row gets the other.
 */
package com.zentero.qcoinpay.payview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.resource.ImageHelper;
import com.zentero.qcoinpay.utils.UiUtils;

public class PaymentAdapter extends BaseAdapter {

    private String[] items;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called; an
     * index outside 0..count-1 leaves no row selected.
     */
    private int selectedPosition;
    private Activity activity;
    private ImageHelper imageHelper;
    private class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

    public PaymentAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
        imageHelper = ImageHelper.getInstance(this.activity);
    }

    @Override
    public int getCount() {
        // A null array is reported as an empty list rather than failing.
        return (items == null) ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // Redrawing makes the list call getView again for visible rows, which is where the icons
        // are switched to match the new selection.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            RelativeLayout root = new RelativeLayout(activity);
            convertView = root;
            int padding = UiUtils.dpToPx(activity, 10);
            root.setPadding(padding, padding, padding, padding);
            int checkImageSize = UiUtils.dpToPx(activity, 18.5F);
            TextView textView = new TextView(activity);
            textView.setTextColor(0xFF333333);
            textView.setSingleLine();
            textView.setTextSize(14f);
            RelativeLayout.LayoutParams textParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label spans the full width, so a right margin equal to the icon size (18.5dp)
            // keeps the text from running under the icon.
            textParams.rightMargin = checkImageSize;
            textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            root.addView(textView, textParams);
            ImageView optionCheckImage = new ImageView(activity);
            optionCheckImage.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams imageParams =
                    new RelativeLayout.LayoutParams(
                            checkImageSize,
                            checkImageSize);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            root.addView(optionCheckImage, imageParams);
            holder = new ViewHolder();
            holder.label = textView;
            holder.icon = optionCheckImage;
            // The tag carries the holder so a recycled row skips the whole build step above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // checked / unchecked radio icon resource ids
        if (position == selectedPosition) {
            imageHelper.setImage(holder.icon,
                    1073741838);
        } else {
            imageHelper.setImage(holder.icon,
                    1073741837);
        }
        // Set on every call because a recycled row still shows the text of whatever row it last
        // displayed.
        holder.label.setText(items[position]);
        return convertView;
    }

}
