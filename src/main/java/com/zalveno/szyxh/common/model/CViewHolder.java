/*
 * Bundles one row's widgets so an adapter can find them once, keep this holder on the row and
 * reuse them when the row is recycled.
 */
package com.zalveno.szyxh.common.model;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CViewHolder {
	public TextView textView_s;
	public TextView textView_t;
	public TextView textView_f;
	public TextView textView_five;
	public TextView textView_six;
	public TextView textView_seven;
	public TextView textView_eight;
	public TextView textView_o;
	public ImageView imageView_o;
	public Button button;
	public LinearLayout layout;
	public CheckBox checkBox;
}
