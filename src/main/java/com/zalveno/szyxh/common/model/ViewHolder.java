/*
 * Holds numbered widget slots for a list row, which can be filled by name through reflection
 * instead of direct assignment.
 */
package com.zalveno.szyxh.common.model;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewHolder {

    public TextView mTextView_1;
    public TextView mTextView_2;
    public TextView mTextView_3;
    public TextView mTextView_4;
    public TextView mTextView_5;
    public TextView mTextView_6;
    public TextView mTextView_7;
    public ImageView mImageView_1;
    public CheckBox mCheckBox_1;
    public GridView mGridView_1;
    public ListView mListView_1;
    public Button mButton_1;
    public RadioGroup mRadioGroup_1;
    public RadioButton mRadioButton_1;
    public RadioButton mRadioButton_2;

    /**
     * 通过反射设置同名公有成员变量的值
     *
     * @param name  成员变量名
     * @param value 要设置的控件
     */
    public void setValue(String name, View value) {
        Field field;
        try {
            field = getClass().getField(name);
            field.set(this, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
