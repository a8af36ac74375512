/*
 * Title bar that inflates its layout into itself, makes the back button finish the hosting screen,
 * and shows a title read from the TitleLayout styleable attributes in the XML.
 */
package com.belvalia.mengye.untils.controls;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalia.mengye.R;

public class TransparentTitleLayout extends LinearLayout {

    public String title = "";

    public TransparentTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_nav_transparent_layout,this);

        Button titleBack = findViewById(R.id.title_back);
        // The cast needs the view's context to be an Activity; any other context throws
        // ClassCastException when the button is tapped.
        titleBack.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // 返回界面
                ((Activity)getContext()).finish();
            }
        });

        TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.TitleLayout);
        // Index 0 of TitleLayout; when the attribute is absent the title stays empty. Every read
        // must happen before recycle() frees the array.
        if(attributes.getText(0) != null){
            title = attributes.getText(0).toString();
        }
        attributes.recycle();
        TextView titleName = findViewById(R.id.title_nav);
        titleName.setText(title);
    }

}
