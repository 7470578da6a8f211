/*
 * List row for multiple selection that inflates multipe_choice_item_view, holding a checkbox and
 * labels for name, date and size. It implements Checkable by delegating every call to the
 * checkbox. Code that treats the row as Checkable, such as an AbsListView in a choice mode,
 * therefore sets and reads the box's state through the row.
 */
package com.tallavel.unzip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavel.unzip.R;

//多选列表item
public class MultipleChoiceItemView extends LinearLayout implements Checkable {
    CheckBox checkBox;
    TextView fileName;
    TextView fileDate;
    TextView fileSize;

    /**
     * The shorter constructors chain into the three-argument one, so init runs exactly once per
     * instance.
     */
    public MultipleChoiceItemView(Context context) {
        this(context, null);
    }

    public MultipleChoiceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleChoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.multipe_choice_item_view, this, true);
        checkBox = view.findViewById(R.id.multiple_item_check_box);
        fileName = view.findViewById(R.id.tv_name);
        fileDate = view.findViewById(R.id.tv_date);
        fileSize = view.findViewById(R.id.tv_size);


    }

    /**
     * A null argument leaves the previous text in place, so a reused row keeps its old value. The
     * date and size setters behave the same way.
     */
    public void setFileName(String fileNameText) {
        if (fileNameText == null) {
            return;
        } else {
            fileName.setText(fileNameText);
        }

    }

    public void setFileDate(String fileDateText) {
        if (fileDateText == null) {
            return;
        } else {
            fileDate.setText(fileDateText);
        }

    }

    public void setFileSize(String fileSizeText) {
        if (fileSizeText == null) {
            return;
        } else {
            fileSize.setText(fileSizeText);
        }


    }


    /**
     * Check state lives only in the checkbox. This view adds no listener or state of its own, and
     * toggle simply flips the box.
     */
    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }
}
