package com.evlatra.cvr.framework;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlatra.cvr.R;

/**
 * Tells where the serial number asked for by the feedback form is found. The extra "parse_tag"
 * names the product category the form reports for.
 */
public class ProductInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        setTitle(R.string.product_info_title);

        TextView category = findViewById(R.id.product_info_category);
        // Without the extra, getStringExtra gives null and the category line shows no text.
        category.setText(getIntent().getStringExtra("parse_tag"));
    }
}
